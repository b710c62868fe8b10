/*
 * Shows one AppToast at a time from any thread. The shared currentToast is cancelled before a new
 * one is shown, so a new message replaces the visible one instead of queuing behind it. Calls made
 * off the main thread are posted to mainHandler, so the toast is always created and shown on the
 * main looper.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.widget.AppToast;

/**
 * Toast提示工具
 */
public class ToastUtils {

    /**
     * Shared by every call and touched only on the main thread, which keeps the
     * cancel-then-replace step free of races.
     */
    public static AppToast currentToast;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(Context context, CharSequence message, int duration) {
        // No thread check is done here, so this method must be called on the main thread. Use
        // showToastOnAnyThread or showToastMessage from other threads.
        showToastOnMainThread(context, message, duration);
    }

    public static void showToastResource(Context context, int message, int duration) {
        if (context == null) {
            return;
        }
        String msg = context.getResources().getString(message);
        showToastOnAnyThread(context, msg, duration);
    }

    public static void showToastMessage(Context context, CharSequence message) {
        showToastOnAnyThread(context, message, Toast.LENGTH_SHORT);
    }

    public static void showToastOnAnyThread(final Context context, final CharSequence message, final int duration) {
        if (context == null) {
            return;
        }
        // Comparing the loopers tells whether the caller is already on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // running on the main thread.
            showToastOnMainThread(context, message, duration);
        } else {
            // Move to main thread
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // This runs on the main looper, so the direct main-thread path is valid here.
                    showToast(context, message, duration);
                }
            });
        }
    }

    public static void showToastOnMainThread(Context context, CharSequence message, int duration) {
        // A finishing Activity gets no toast.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (currentToast != null) {
            currentToast.cancel();
        }
        // The toast is built with the application context rather than the passed Activity.
        currentToast = AppToast.make(context.getApplicationContext(), message, duration);
        currentToast.show();
    }

}
