/*
 * Sends throwables to Firebase Crashlytics and configures the WebView data directory for the
 * current process. setWebViewDataDirectorySuffix finds the process name through
 * getCurrentProcessName, compares it with the package name, and reports any failure through
 * reportException.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class CrashReporter {
    public static void reportException(Throwable e) {
        try {
            // Failures in recording are printed and swallowed, so reporting never throws back into
            // the caller.
            FirebaseCrashlytics.getInstance().recordException(e);
            String message = e.getMessage();
        }catch (Throwable ex){
            ex.printStackTrace();
        }
    }


    public static String getCurrentProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The running-process list is matched by pid against this process. With no match, or a
        // null context, the result is null.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    // 非主进程使用以进程名为后缀的WebView数据目录
    public static void setWebViewDataDirectorySuffix(Context context) {
        try {
            // The suffix is applied only from API 28.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String currentProcessName = getCurrentProcessName(context);
                String packageName = context.getPackageName();
                String message = "packageName=" + packageName + ", processName=" + currentProcessName;
                // A process whose name equals the package name keeps the default WebView
                // directory, while any other process gets its name as a suffix, so processes do
                // not share one directory.
                if (!packageName.equals(currentProcessName)) {
                    WebView.setDataDirectorySuffix(currentProcessName);
                }
            }
        } catch (Throwable e) {
            // Any Throwable from the lookup or from the suffix call is printed and also passed to
            // reportException.
            e.printStackTrace();
            reportException(e);
        }
    }

}
