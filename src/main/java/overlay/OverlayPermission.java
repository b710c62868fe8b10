/*
 * Reports whether the app may draw over other apps; Settings.canDrawOverlays needs API level 23 or
 * later.
 */
package overlay;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.RequiresApi;

public class OverlayPermission{

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean hasOverlayPermission(Context context){
        return Settings.canDrawOverlays(context);
    }
}
