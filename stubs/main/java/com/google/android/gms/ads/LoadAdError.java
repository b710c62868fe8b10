/*
 * Stand-in for the Google Mobile Ads SDK (not served here): every load answers "no fill" through
 * its failure callback, so the app runs on without ads.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Delivers "no fill" to the failure callback on the main thread, as the SDK calls back there. */
    static void reportNoFill(String adUnitId, java.util.function.Consumer<LoadAdError> onFailed) {
        LoadAdError error = new LoadAdError(ERROR_CODE_NO_FILL, "No fill for " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> onFailed.accept(error));
    }

    public static void noFill(String adUnitId, AdLoadCallback<?> callback) {
        reportNoFill(adUnitId, callback::onAdFailedToLoad);
    }
}
