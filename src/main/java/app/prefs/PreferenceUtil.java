package app.prefs;

import android.content.Context;

import com.android.vd.BaseApplication;

import app.util.PrefHelper;

/**
 * Counts the interstitial loads the ad manager starts when the main thread is idle.
 */
public class PreferenceUtil {
    public static final String KEY_INTERSTITIAL_LOADS = "KEY_INTERSTITIAL_LOADS";
    public static final PreferenceUtil instance = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return instance;
    }

    public void update() {
        Context context = BaseApplication.getAppContext();
        PrefHelper.setIntPref(context, KEY_INTERSTITIAL_LOADS, Math.max(0, PrefHelper.getIntPref(context, KEY_INTERSTITIAL_LOADS)) + 1);
    }
}
