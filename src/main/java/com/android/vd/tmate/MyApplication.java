/*
 * Sets up the app at start-up and shows app-open ads when the process returns to the foreground.
 * initApp first calls onPreInit, which selects downloader type 5 and registers a ParserChain for
 * it, then wires lifecycle callbacks, the ad SDK, HTTP, runtime flags and the download manager.
 * onActivityStarted records the latest started Activity. ProcessLifecycleOwner's ON_START then
 * calls onMoveToForeground, which hands that Activity to InterstitialAdManager to show a loaded ad
 * or start loading one.
 */
package com.android.vd.tmate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.android.vd.BaseApplication;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.AppConfig;

import app.attrs.DownloadManager;

import app.config.RuntimeConfig;

import app.core.AppInitializer;

import app.net.ApiClient;
import app.net.SiteRouter;

import app.parse.ParserChain;

import app.util.CrashReporter;
import app.util.PrefHelper;
import app.util.ProUtils;

import java.util.Date;

public class MyApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    public Activity currentActivity;
    public InterstitialAdManager adManager;
    public AdLoadedListener adLoadedListener;

    @Override
    public void initApp() {
        // Runs first, so the downloader type and its client are registered before AppInitializer
        // and DownloadManager start.
        onPreInit();
        CrashReporter.setWebViewDataDirectorySuffix(this);
        // Self-registration is what drives onActivityStarted and so keeps currentActivity up to
        // date.
        registerActivityLifecycleCallbacks(this);
        // The completion callback is empty; ad loading does not wait for initialization to finish.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });
        // Subscribes onMoveToForeground to the whole process's ON_START, not to any single
        // Activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        adManager = new InterstitialAdManager();
        initHttp();
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AppInitializer.getInstance().init(this);
        RuntimeConfig.primaryMode = 1;
        RuntimeConfig.secondaryMode = 1;
        RuntimeConfig.defaultIndex = 0;
        AppConfig.enabled = false;
        RuntimeConfig.enabled = false;

        DownloadManager.getInstance().init();
    }

    @Override
    public void onPreInit() {
        super.onPreInit();
        // Type 5 must match the key passed to registerClient below. ClipBoardMonitorService reads
        // this type to decide which URLs raise a notification.
        PrefHelper.setDownloaderType(this, 5);
        // 注册解析器
        ApiClient parser = new ParserChain();
        parser.setContext(this);
        SiteRouter.registerClient(5, parser);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    /**
     * Static accessor that the ad loading callback calls with MyApplication.this.
     */
    public static AdLoadedListener getAdLoadedListener(MyApplication app) {
        return app.adLoadedListener;
    }

    public void setAdLoadedListener(AdLoadedListener listener) {
        this.adLoadedListener = listener;
    }

    public interface AdLoadedListener {
        void onAdLoaded();
    }

    /**
     * Listener interface for any Activity to invoke a callback when an ad has been
     * closed.
     */
    public interface AdClosedListener {
        void onAdClosed();
    }

    public void showInterstitialAd(@NonNull Activity activity, @NonNull AdClosedListener adClosedListener) {
        if (adManager != null) {
            adManager.showAdIfAvailable(activity, adClosedListener);
        }
    }

    /**
     * Holds at most one app-open ad. isLoading stops overlapping loads, isShowing stops a second
     * show, and loadTimeMillis sets how long the ad stays usable.
     */
    public class InterstitialAdManager {

        public AppOpenAd ad = null;
        public boolean isLoading = false;
        public boolean isShowing = false;
        public long loadTimeMillis = 0;
        public String adUnitId = "ca-app-pub-0000000000000000/0000000000";

        public InterstitialAdManager() {
        }

        public final boolean isAdAvailable() {
            // An ad counts as available only for 4 hours after loading; one loaded at 10:00 is
            // treated as gone from 14:00.
            return (ad != null && wasLoadedWithin(4));
        }

        public final void loadAd(Context context) {
            // Do not load ad if there is an unused ad or one is already loading.
            if (isLoading || isAdAvailable() || ProUtils.isProUser()) return;
            isLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            AppOpenAd.load(context, adUnitId, adRequest, 1,
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            InterstitialAdManager.this.ad = ad;
                            isLoading = false;
                            // This timestamp is what wasLoadedWithin measures against.
                            loadTimeMillis = (new Date()).getTime();
                            // Tells the single registered listener, if there is one, that an ad is
                            // ready.
                            if (getAdLoadedListener(MyApplication.this) != null) {
                                getAdLoadedListener(MyApplication.this).onAdLoaded();
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Only clears the flag; no retry is scheduled, so the next load
                            // happens on the next show attempt.
                            isLoading = false;
                        }
                    });
        }

        public final void showAdIfAvailable(@NonNull Activity activity, @NonNull AdClosedListener adClosedListener) {
            // While an ad is on screen, this call returns without ever invoking adClosedListener.
            if (isShowing) {
                return;
            }
            if (!isAdAvailable()) {
                // With no usable ad, the caller continues at once and a load begins for next time.
                adClosedListener.onAdClosed();
                loadAd(activity);
                return;
            }
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // An ad is used once: it is cleared whether it was dismissed or failed, then a
                    // new one is requested.
                    ad = null;
                    isShowing = false;
                    adClosedListener.onAdClosed();
                    loadAd(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ad = null;
                    isShowing = false;
                    adClosedListener.onAdClosed();
                    loadAd(activity);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                }
            });
            // Set before show so that a foreground event arriving during the show does not start a
            // second one.
            isShowing = true;
            ad.show(activity);
        }

        public final boolean wasLoadedWithin(long numHours) {
            // loadTimeMillis starts at 0, so before any load the difference is the full current
            // time and the check fails.
            long dateDifference = (new Date()).getTime() - this.loadTimeMillis;
            long numMilliSecondsPerHour = 3600000;
            // For numHours 4 the limit is 3600000 × 4 = 14400000 ms.
            return (dateDifference < (numMilliSecondsPerHour * numHours));
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // The closed callback does nothing, so showing an ad on foreground is not followed by any
        // further action.
        showInterstitialAd(currentActivity, new AdClosedListener() {
            @Override
            public void onAdClosed() {
                // empty
            }
        });
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // An Activity that starts while an ad is showing, such as the ad's own screen, is not
        // recorded, so currentActivity stays on the app's Activity.
        if (adManager != null && !adManager.isShowing) {
            currentActivity = activity;
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }
}
