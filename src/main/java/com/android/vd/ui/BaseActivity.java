/*
 * Base activity that applies the saved language to every subclass and styles the system bars once
 * content is set. attachBaseContext wraps the incoming context with the locale chosen by the index
 * stored in PrefHelper. onCreate records that index in the language field, and onStart compares it
 * with the stored value and recreates the activity when it differs, which runs attachBaseContext
 * again with the new locale. The activity registers with the BillingManager singleton in onCreate
 * and unregisters in onDestroy; its own onPremiumChanged is empty, so subclasses override it.
 */
package com.android.vd.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tmate.downloader.nowatermark.tmate.R;

import app.ads.BillingManager;

import com.gyf.immersionbar.ImmersionBar;

import app.util.LocaleUtils;
import app.util.PrefHelper;

public class BaseActivity extends AppCompatActivity implements BillingManager.PremiumListener {
    /**
     * Stays -1 until onCreate fills it with the stored language index; onStart uses it to detect a
     * language change made while this activity was in the background.
     */
    public int language = -1;
    public Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void attachBaseContext(Context newBase) {

        // This runs before onCreate, so the locale index is read through newBase; every resource
        // lookup in the activity then resolves in that locale.
        super.attachBaseContext(LocaleUtils.wrapContextWithLocale(newBase, LocaleUtils.getLocaleByIndex(newBase, PrefHelper.getLanguage(newBase))));

    }

    @Override
    public void onPremiumChanged(boolean isUserProEnabled) {

    }

    /**
     * Writes language through PrefHelper.setLanguage. Any exception is swallowed, so a failed write
     * never interrupts onCreate.
     */
    public void saveLanguage(Context context, int language) {

        try {

            PrefHelper.setLanguage(context, language);

        } catch (Exception e) {
        }

    }

    public void applyStatusBar() {

        // The first branch uses the themed background colour for both bars; the else branch
        // handles devices where ImmersionBar reports dark status bar fonts as unsupported.
        if (ImmersionBar.isSupportStatusBarDarkFont()) {

            ImmersionBar.with(this)
                    .statusBarColor(R.color.background_color, 1f)
                    .fitsSystemWindows(true)
                    .navigationBarColor(R.color.background_color)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .statusBarDarkFont(true, 1f)
                    .init();

        } else {

            // Fallback styling uses white bars and leaves out the dark font alpha.
            ImmersionBar.with(this)
                    .statusBarColor(R.color.white, 1f)
                    .fitsSystemWindows(true)
                    .navigationBarColor(R.color.white)
                    .keyboardEnable(true)
                    .statusBarDarkFont(true)
                    .navigationBarDarkIcon(true)
                    .init();

        }

    }

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(layoutResID);

        // Styling follows every layout change, so subclasses get it without calling applyStatusBar
        // themselves.
        applyStatusBar();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        saveLanguage(this, PrefHelper.getLanguage(this));

        language = PrefHelper.getLanguage(this);

        // The removal in onDestroy is the pair of this registration, so the singleton stops
        // calling a destroyed activity.
        BillingManager.getInstance().addPremiumListener(this);

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        BillingManager.getInstance().removePremiumListener(this);

    }

    @Override
    public void onStart() {

        super.onStart();

        int curLanguage = PrefHelper.getLanguage(this);

        // Example: onCreate stored 0, the user picks 2 in settings and returns; onStart reads 2,
        // differs from 0, recreates, and sets language to 2.
        if (language != curLanguage) {

            recreate();

            language = curLanguage;

        }

    }

}
