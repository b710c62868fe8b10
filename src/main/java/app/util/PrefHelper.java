/*
 * Wraps one private SharedPreferences file for every setting the app stores. Writes go through
 * apply, so they reach memory at once and disk later. Reads carry per-key defaults that callers
 * depend on. The typed getters and setters share getPrefs, and listeners can watch the same file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

/**
 * The app's stored preferences, all in one file.
 */
public class PrefHelper {
    /**
     * Every getter and setter here reads or writes this one file.
     */
    public static final String PREF_NAME = "app_prefs";
    public static final String KEY_LANGUAGE = "KEY_LANGUAGE";
    public static final String KEY_MAIN_PROCESS_NAME = "KEY_MAIN_PROCESS_NAME";
    public static final String KEY_DOWNLOADER_TYPE = "KEY_DOWNLOADER_TYPE";
    public static final String KEY_SAVE_PATH = "KEY_SAVE_PATH";
    public static final String KEY_DOWNLOAD_SUCCESS_COUNT = "KEY_DOWNLOAD_SUCCESS_COUNT";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBooleanPref(Context context, String key, boolean defValue) {
        return getPrefs(context).getBoolean(key, defValue);
    }

    public static void setBooleanPref(Context context, String key, boolean value) {
        // apply writes in the background and returns at once; a failed disk write is not reported.
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /** -1 when the key was never written. */
    public static int getIntPref(Context context, String key) {
        // PreferenceUtil clamps this -1 to 0 before counting up.
        return getPrefs(context).getInt(key, -1);
    }

    public static void setIntPref(Context context, String key, int value) {
        getPrefs(context).edit().putInt(key, value).apply();
    }

    /** "" when the key was never written. */
    public static String getStringPref(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static void setStringPref(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    /** Index into data.Languages; 0, the system language, when never chosen. */
    public static int getLanguage(Context context) {
        return getPrefs(context).getInt(KEY_LANGUAGE, 0);
    }

    public static void setLanguage(Context context, int index) {
        getPrefs(context).edit().putInt(KEY_LANGUAGE, index).apply();
    }

    public static String getMainProcessName(Context context) {
        return getStringPref(context, KEY_MAIN_PROCESS_NAME);
    }

    public static void setMainProcessName(Context context, String name) {
        setStringPref(context, KEY_MAIN_PROCESS_NAME, name);
    }

    /** The site id (SiteRouter.detectSite) whose links this build downloads; -1 when unset. */
    public static int getDownloaderType(Context context) {
        return getIntPref(context, KEY_DOWNLOADER_TYPE);
    }

    public static void setDownloaderType(Context context, int type) {
        setIntPref(context, KEY_DOWNLOADER_TYPE, type);
    }

    /** The public folder downloads are saved to. */
    public static String getDefaultSavePath(Context context) {
        // Ignores the context and any stored choice: always the Tmate folder in the public
        // Downloads directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Tmate").getAbsolutePath();
    }

    public static String getSavePathPref(Context context) {
        String path = getStringPref(context, KEY_SAVE_PATH);
        // An empty stored path, whether written or never set, falls back to the default folder.
        return path.isEmpty() ? getDefaultSavePath(context) : path;
    }

    public static int getDownloadSuccessCount(Context context) {
        // Starts at 0, unlike getIntPref's -1.
        return getPrefs(context).getInt(KEY_DOWNLOAD_SUCCESS_COUNT, 0);
    }

    public static void setDownloadSuccessCount(Context context, int count) {
        setIntPref(context, KEY_DOWNLOAD_SUCCESS_COUNT, count);
    }

    public static void registerPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // SharedPreferences holds listeners weakly, so callers must keep their own reference or
        // callbacks stop.
        getPrefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterPrefListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Pass the same listener instance that was registered.
        getPrefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }
}
