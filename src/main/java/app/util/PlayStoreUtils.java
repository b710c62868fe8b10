/*
 * Builds store page addresses from package names.
 */
package app.util;

import android.content.Context;

/**
 * Store page addresses.
 */
public class PlayStoreUtils {
    public static final String STORE_DETAILS_URL = "https://play.google.com/store/apps/details?id=";
    public static final String DEVELOPER_PAGE_URL = "https://play.google.com/store/apps/developer?id=developer.example";

    public static String getAppStoreUrl(Context context) {
        // Uses the app's own package name.
        return getAppStoreUrlForPackage(context, context.getPackageName());
    }

    public static String getAppStoreUrlForPackage(Context context, String packageName) {
        // The context is unused; the package name is appended as the id parameter.
        return STORE_DETAILS_URL + packageName;
    }

    public static String getDeveloperPageUrl() {
        return DEVELOPER_PAGE_URL;
    }
}
