package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Adds a tagged line to the crash reporter's log, sent with the next recorded exception.
 */
public class CrashLogger {
    public static void logError(String tag, String message) {
        FirebaseCrashlytics.getInstance().log(tag + ": " + message);
    }
}
