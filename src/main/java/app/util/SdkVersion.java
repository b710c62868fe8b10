package app.util;

import android.os.Build;

/**
 * From Android 10 shared storage is written through MediaStore: downloads go to the cache
 * directory first and are copied there when complete.
 */
public class SdkVersion {
    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean useCacheDir() {
        return isAndroidQOrLater();
    }

    public static boolean useMediaStore() {
        return isAndroidQOrLater();
    }
}
