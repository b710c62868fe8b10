/*
 * Stand-in for the Google Mobile Ads SDK (not served here): every load answers "no fill" through
 * its failure callback, so the app runs on without ads.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
