/*
 * Splash screen that sends pro users straight to MainActivity. Other users get a 4-second
 * countdown, after which an interstitial ad is requested through the application. An ad that loads
 * in the meantime is shown as well, and closing the ad opens the main screen. The ad-loaded
 * listener is cleared when leaving, so a later load doesn't act on a finished splash.
 */
package com.android.vd.tmate.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatActivity;

import com.android.vd.BaseApplication;
import com.android.vd.tmate.MyApplication;
import com.android.vd.ui.MainActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import app.util.ProUtils;

public class SplashActivity extends AppCompatActivity implements MyApplication.AdLoadedListener, MyApplication.AdClosedListener {

    public long countdownSeconds;
    public MyApplication application;
    public CountDownTimer countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Assumes the application context is a MyApplication. Registering here lets onAdLoaded
        // fire before the countdown ends.
        application = (MyApplication) BaseApplication.getAppContext();
        if (application != null) {
            application.setAdLoadedListener(this);
        }

        if (ProUtils.checkProUser(this)) {
            goToMain();
        } else {
            startCountdown(4);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A splash left before its countdown ends neither opens main nor shows an ad later.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Clears the listener only if it still points at this activity, leaving any newer listener
        // in place.
        if (application != null && MyApplication.getAdLoadedListener(application) == this) {
            application.setAdLoadedListener(null);
        }
    }

    @Override
    public void onAdLoaded() {
        if (application != null) {
            application.showInterstitialAd(this, this);
        }
    }

    @Override
    public void onAdClosed() {
        goToMain();
    }

    public final void startCountdown(long secondsInFuture) {
        countDownTimer = new CountDownTimer(secondsInFuture * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds rounded up; for example, 3400 ms left gives 3 + 1 = 4.
                countdownSeconds = (millisUntilFinished / 1000) + 1;
            }

            @Override
            public void onFinish() {
                // The main screen is not opened here. It opens from onAdClosed.
                countdownSeconds = 0;

                if (null != getMyApplication(SplashActivity.this)) {
                    getMyApplication(SplashActivity.this).showInterstitialAd(SplashActivity.this, SplashActivity.this);
                }
            }
        }.start();
    }

    public void goToMain() {
        // Main opens once: an ad closed during the countdown stops it, and back does not return here.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        Intent i = new Intent(this, MainActivity.class);
        startActivity(i);
        finish();
        if (application != null) {
            application.setAdLoadedListener(null);
        }
    }

    /**
     * Static accessor used by the timer's callback to reach the activity's application field.
     */
    public static MyApplication getMyApplication(SplashActivity splashActivity) {
        return splashActivity.application;
    }
}
