/*
 * Stand-in for the Google Mobile Ads SDK (not served here): every load answers "no fill" through
 * its failure callback, so the app runs on without ads.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
