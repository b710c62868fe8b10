package app.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

/**
 * Lets the media scanner index a saved file so galleries show it.
 */
public class MediaScanHelper {
    public static void scanFile(Context context, String path) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{path}, new String[]{MediaTypes.getMimeType(path)}, null);
    }
}
