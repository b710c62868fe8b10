/*
 * Base fragment that gives subclasses a locale-wrapped application context, a main-thread handler
 * and one shared thread pool, and hides the ad placeholder once the user becomes premium.
 * onViewCreated stores the root view and registers the fragment with AdProvider and
 * BillingManager, and onDestroy removes both registrations. onPremiumChanged reads rootView, so it
 * relies on onViewCreated having already run. isPro always answers false here.
 */
package com.android.vd.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.vd.BaseApplication;
import com.tmate.downloader.nowatermark.tmate.R;

import app.ads.AdController;
import app.ads.AdProvider;
import app.ads.BillingManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.LocaleUtils;
import app.util.PrefHelper;
import app.util.ProStateProvider;

public class BaseFragment extends Fragment implements ProStateProvider, BillingManager.PremiumListener, AdController.AdListener {

    /**
     * Shared by every fragment: 3 core threads, up to 5, with extra threads ending after 60 idle
     * seconds. Extra threads start only once the 50-slot queue is full, and a task arriving with 5
     * threads busy and 50 queued is rejected with RejectedExecutionException under the default
     * policy.
     */
    public static ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(50));

    public String tag = "";
    public Handler handler = new Handler(Looper.getMainLooper());
    public Context context;
    public View rootView;

    public BaseFragment() {

        // Simple class name of the concrete subclass, for example "PostFragment".
        tag = this.getClass().getSimpleName();

        Context application = BaseApplication.getAppContext();

        // Built in the constructor from the application context, before the fragment is attached,
        // so it keeps the language stored at construction and does not follow a later change.
        context = LocaleUtils.wrapContextWithLocale(application, LocaleUtils.getLocaleByIndex(application, PrefHelper.getLanguage(application)));
    }

    @Override
    public void onPremiumChanged(boolean isUserProEnabled) {

        if (isUserProEnabled) {

            // The lookup covers only this fragment's own view tree; layouts without
            // fl_adplaceholder give null and are skipped.
            FrameLayout flAd = rootView.findViewById(R.id.fl_adplaceholder);

            if (flAd != null) {

                flAd.setVisibility(View.GONE);

            }

        }

    }

    @Override
    public void onRefresh() {

    }

    public boolean isActivityAlive() {

        Activity activity = getActivity();
        // A finishing activity counts as gone even though getActivity still returns it.
        return (activity != null && !activity.isFinishing());

    }

    @Override
    public boolean isPro() {

        return false;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        AdProvider.getShared().removeListener(this);

        BillingManager.getInstance().removePremiumListener(this);

    }

    @Override
    public void onPause() {

        super.onPause();

    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        AdProvider.getShared().addListener(this);

        BillingManager.getInstance().addPremiumListener(this);

    }

}
