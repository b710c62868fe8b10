/*
 * Loads native and interstitial ads through the Google Mobile Ads SDK and binds native ads into
 * inflated views. Native ads for each unit in adUnits pile up in nativeAds as they load, and each
 * arrival calls notifyListeners so callers can rebuild with createView. Interstitials come from
 * loadInterstitial, reached through the base class's idle-time scheduleLoad, and showInterstitial
 * uses up the held ad and schedules the next load. Failed loads retry after two seconds, native
 * ones capped per unit through failCounts. createView, showInterstitial and bindNativeAd return
 * early when canShowAds is false.
 */
package app.ads;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.android.vd.ui.MainActivity;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tmate.downloader.nowatermark.tmate.R;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdManager extends BaseAdManager {

    /**
     * Read by isInterstitialReady; set true when an interstitial loads and by the show callback,
     * and false when a show begins, is dismissed or fails to show.
     */
    public boolean interstitialReady = false;
    /**
     * Grows by one for every native ad loaded from any unit, and this class only ever appends to
     * it, so createView picks from a list that keeps growing.
     */
    public final List<NativeAd> nativeAds = new ArrayList<>();
    /**
     * The loaded interstitial waiting to be shown; null before a load succeeds, after a failed
     * load, and once showInterstitial has used it.
     */
    public InterstitialAd interstitialAd;

    /**
     * The base constructor runs first and sets context. The two unit ids are added home page
     * first, so loadAllUnits requests them in that order, and their failure counts then start at
     * 0.
     */
    public AdManager() {
        super();
        adUnits.add(context.getString(R.string.home_page_native_ad_id));
        adUnits.add(context.getString(R.string.download_page_native_ad_id));
        initFailCounts();
    }

    /**
     * Returns null when no native ad has loaded yet or ads are off. When adViewContainer is
     * non-null, it is made visible and given the new view as its only child. The view is returned
     * in either case.
     */
    @Override
    public View createView(final ViewGroup adViewContainer, int index, int layoutKey) {
        if (nativeAds.isEmpty()) return null;
        if (!canShowAds()) {
            return null;
        }
        int layout;
        // nativeLayoutKey is a static base-class field, 0 unless reassigned; any other key,
        // smallNativeLayoutKey included, picks the small layout.
        if (layoutKey == nativeLayoutKey) {
            layout = R.layout.layout_admob_native;
        } else {
            layout = R.layout.layout_admob_native_small;
        }

        final NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layout, null);
        // Clamps to the last loaded ad: with three ads loaded, index 5 becomes 2 and the third ad
        // is shown.
        index = Math.min(index, nativeAds.size() - 1);
        NativeAd nativeAd = nativeAds.get(index);
        bindNativeAd(nativeAd, adView);

        if (adView != null && adViewContainer != null) {
            adViewContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps one ad view per container when createView runs again for the
            // same slot.
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
        }
        return adView;
    }


    @Override
    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    /**
     * Returns true only when an interstitial was held and show was requested on MainActivity's
     * instance; the ready flag drops to false before showing. Returns false when ads are off or
     * nothing is loaded.
     */
    @Override
    public boolean showInterstitial() {
        if (!canShowAds()) return false;
        if (interstitialAd != null) {
            interstitialReady = false;
            interstitialAd.show(MainActivity.getInstance());
            // Dismissal or a failed show clears the ready flag, and a successful show sets it to
            // true again.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    interstitialReady = false;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    interstitialReady = false;
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    interstitialReady = true;
                }
            });
            // An interstitial shows only once; the next one comes from scheduleLoad.
            interstitialAd = null;

            scheduleLoad();
            return true;
        }

        return false;
    }

    /**
     * Requests one interstitial for the home page unit. On success the ad and the ready flag are
     * stored for showInterstitial. On failure the reference is cleared, the code and message go to
     * Crashlytics, and another scheduleLoad follows, with no limit on attempts.
     */
    @Override
    public void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = context.getString(R.string.home_page_interstitial_ad_id);
        InterstitialAd.load(context,
                adUnitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // handler belongs to the main looper, so this retry runs scheduleLoad on
                        // the main thread two seconds later, and the load then waits for the next
                        // idle moment.
                        handler.postDelayed(() -> scheduleLoad(), 2000L);
                        interstitialAd = null;
                        FirebaseCrashlytics.getInstance().recordException(new Exception("loadAdMobInterstitialAd onAdFailedToLoad code = " + loadAdError.getCode() + ", message = " + loadAdError.getMessage()));
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        AdManager.this.interstitialAd = interstitialAd;
                        interstitialReady = true;
                    }
                });
    }

    /**
     * Requests one native ad for adUnit, with video starting muted. A success resets that unit's
     * count to 0, appends the ad and notifies listeners. A failure raises the count and, while it
     * stays below 15, retries two seconds later: the delay runs on the main handler and the
     * request goes back to the executor. Example: the 15th failure in a row makes the count 15 and
     * stops the retries, so a unit gets 15 attempts until a success resets it.
     */
    @Override
    public void loadNative(String adUnit) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnit).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                failCounts.put(adUnit, 0);
                nativeAds.add(unifiedNativeAd);
                notifyListeners();
            }
        });

        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(adOptions).build());
        AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                // A unit not set up by initFailCounts has no entry yet, so it gets 0 first;
                // otherwise the increment below would unbox null.
                if (!failCounts.containsKey(adUnit)) failCounts.put(adUnit, 0);
                failCounts.put(adUnit, failCounts.get(adUnit) + 1);
                if (failCounts.get(adUnit) < 15) {
                    handler.postDelayed(() -> executor.execute(() -> loadNative(adUnit)), 2000L);
                }

                if (error != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(error.getMessage() + error.getCode()));
                }
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Registers each asset view found in the layout with adView, then fills it from nativeAd and
     * hides views whose asset is null. The headline, body, call-to-action and icon views are used
     * without a null check after lookup, so any layout bound here must contain ad_headline,
     * ad_body, ad_call_to_action and ad_app_icon. Price, store and rating are filled only if
     * adView already has those views registered.
     */
    public final void bindNativeAd(final NativeAd nativeAd, NativeAdView adView) {
        if (!canShowAds()) {
            return;
        }

        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // Media is attached only when the ad has media content; otherwise the media view keeps the
        // visibility set in the layout.
        if (mediaView != null && nativeAd.getMediaContent() != null) {
            mediaView.setVisibility(View.VISIBLE);
            adView.setMediaView(mediaView);
            adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
        }
        TextView headlineView = adView.findViewById(R.id.ad_headline);
        if (headlineView != null) {
            headlineView.setBackgroundColor(Color.TRANSPARENT);
            headlineView.setVisibility(View.VISIBLE);
            adView.setHeadlineView(headlineView);
        }
        TextView bodyView = adView.findViewById(R.id.ad_body);
        if (bodyView != null) {
            bodyView.setBackgroundColor(Color.TRANSPARENT);
            bodyView.setVisibility(View.VISIBLE);
            adView.setBodyView(bodyView);
        }
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        if (callToActionView != null) {
            callToActionView.setVisibility(View.VISIBLE);
            adView.setCallToActionView(callToActionView);
        }
        ImageView iconView = adView.findViewById(R.id.ad_app_icon);
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
            adView.setIconView(iconView);
        }
        View advertiserView = adView.findViewById(R.id.ad_advertiser);
        if (advertiserView != null) {
            adView.setAdvertiserView(advertiserView);
        }

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // A missing icon uses GONE so it frees its space, while the other missing assets use
        // INVISIBLE and keep theirs.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (adView.getPriceView() != null) {
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                adView.getPriceView().setVisibility(View.VISIBLE);
                ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
            }
        }

        if (adView.getStoreView() != null) {
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                adView.getStoreView().setVisibility(View.VISIBLE);
                ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
            }
        }

        if (adView.getStarRatingView() != null) {
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
                adView.getStarRatingView().setVisibility(View.VISIBLE);
            }
        }

        if (adView.getAdvertiserView() != null) {
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            }
        }

        // setNativeAd comes after every asset view is registered, because the SDK binds the ad to
        // the views registered when this is called.
        adView.setNativeAd(nativeAd);
        VideoController vc = null;
        if (nativeAd.getMediaContent() != null) {
            vc = nativeAd.getMediaContent().getVideoController();
        }

        // Video is muted here as well as through the setStartMuted option in loadNative; the
        // lifecycle callback only forwards onVideoEnd to its parent.
        if (vc != null && vc.hasVideoContent()) {
            vc.mute(true);
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }

            });
        }
    }

}
