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

import a2.b_2;
import p1.d_2;
import p1.f_2;
import p1.g_2;
import p1.l_2;
import p1.m_2;
import p1.x_2;
import p1.y_2;

import s1.c_2;

public class AdManager extends BaseAdManager {

    public boolean interstitialReady = false;
    public final List<f2.a_2> nativeAds = new ArrayList<>();
    public a2.a_2 interstitialAd;

    public AdManager() {
        super();
        adUnits.add(context.getString(R.string.home_page_native_ad_id));
        adUnits.add(context.getString(R.string.download_page_native_ad_id));
        initFailCounts();
    }

    @Override
    public View createView(final ViewGroup adViewContainer, int index, int layoutKey) {
        if (nativeAds.isEmpty()) return null;
        if (!canShowAds()) {
            return null;
        }
        int layout;
        if (layoutKey == pendingLoads) {
            layout = R.layout.layout_admob_native;
        } else {
            layout = R.layout.layout_admob_native_small;
        }

        final NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(layout, null);
        index = Math.min(index, nativeAds.size() - 1);
        f2.a_2 nativeAd = (f2.a_2) nativeAds.get(index);
        bindNativeAd(nativeAd, adView);

        if (adView != null && adViewContainer != null) {
            adViewContainer.setVisibility(View.VISIBLE);
            adViewContainer.removeAllViews();
            adViewContainer.addView(adView);
        }
        return adView;
    }


    @Override
    public boolean isInterstitialReady() {
        return interstitialReady;
    }

    @Override
    public boolean showInterstitial() {
        if (!canShowAds()) return false;
        if (interstitialAd != null) {
            interstitialReady = false;
            interstitialAd.show(MainActivity.getInstance());
            interstitialAd.setFullScreenContentCallback(new l_2() {
                @Override
                public void a() {
                    super.a();
                    interstitialReady = false;
                }

                @Override
                public void b(@NonNull p1.a_2 adError) {
                    super.b(adError);
                    interstitialReady = false;
                }

                @Override
                public void c() {
                    super.c();
                }

                @Override
                public void d() {
                    super.d();
                    interstitialReady = true;
                }
            });

            scheduleLoad();
            return true;
        }

        return false;
    }

    @Override
    public void loadInterstitial() {
        g_2 adRequest = new g_2.a_2().c();
        String mAdUnitId = context.getString(R.string.home_page_interstitial_ad_id);
        a2.a_2.load(context,
                mAdUnitId, adRequest, new b_2() {
                    @Override
                    public void a(@NonNull m_2 loadAdError) {
                        handler.postDelayed(() -> scheduleLoad(), 2000L);
                        interstitialAd = null;
                        FirebaseCrashlytics.getInstance().recordException(new Exception("loadAdMobInterstitialAd onAdFailedToLoad code = " + loadAdError.a() + ", message = " + loadAdError.c()));
                        new StringBuilder().append("onAdFailedToLoad code = ").append(loadAdError.a()).append(", message = ").append(loadAdError.c());
                    }

                    @Override
                    public void b(@NonNull a2.a_2 interstitialAd) {
                        AdManager.this.interstitialAd = interstitialAd;
                    }
                });
    }

    @Override
    public void loadNative(String adUnit) {
        new StringBuilder().append("loadNativeAd adUnit = ").append(adUnit);
        f_2.a_2 builder = new f_2.a_2(context, adUnit).c(new f2.a_2.c_2() {
            @Override
            public void a(f2.a_2 unifiedNativeAd) {
                failCounts.put(adUnit, 0);
                nativeAds.add(unifiedNativeAd);
                notifyListeners();
            }
        });

        y_2 adOptions = new y_2.a_2().b(true).a();
        builder.g(new c_2.a_2().h(adOptions).a());
        f_2 adLoader = builder.e(new d_2() {

            @Override
            public void onAdFailedToLoad(m_2 error) {
                super.onAdFailedToLoad(error);
                if (!failCounts.containsKey(adUnit)) failCounts.put(adUnit, 0);
                failCounts.put(adUnit, failCounts.get(adUnit) + 1);
                if (failCounts.get(adUnit) < 15) {
                    handler.postDelayed(() -> executor.execute(() -> loadNative(adUnit)), 2000L);
                }

                if (error != null) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception(error.c() + error.a()));
                }
            }
        }).a();
        adLoader.a(new g_2.a_2().c());
    }

    public final void bindNativeAd(final f2.a_2 nativeAd, NativeAdView adView) {
        if (!canShowAds()) {
            return;
        }

        MediaView mediaView = adView.findViewById(R.id.ad_media);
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

        adView.setNativeAd(nativeAd);
        x_2 vc = null;
        if (nativeAd.getMediaContent() != null) {
            vc = nativeAd.getMediaContent().getVideoController();
        }

        if (vc != null && vc.a()) {
            vc.b(true);
            vc.c(new x_2.a_2() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }

            });
        }
    }

}
