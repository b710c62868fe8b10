package util;

import android.app.Activity;

/**
 * From Android 10 only the app whose window has focus may read the clipboard: a screen that can
 * take the focus asks for it before reading.
 */
public class PasteHelper {
    public static boolean hasClipboardAccess(Activity activity) {
        return activity != null && !activity.isFinishing() && activity.getWindow() != null;
    }

    public static void requestClipboardAccess(Activity activity) {
        activity.getWindow().getDecorView().requestFocus();
    }
}
