/*
 * Reads the app's own label and version from the package manager. Also opens the first installed
 * app from a list, falling back to a store URL through RateUsHelper.
 */
package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

import app.util.RateUsHelper;

public class AppUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package data. If the lookup fails, an empty string is
            // returned instead of throwing.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Opens the first installed app of the list; with none installed, the store page at storeUrl. */
    public static void launchApp(Activity activity, List<String> packageNames, String storeUrl) {
        // A null activity returns quietly without a launch. packageNames must not be null.
        if (activity == null) {
            return;
        }
        for (String packageName : packageNames) {
            // getLaunchIntentForPackage returns null for an app that isn't installed or has no
            // launcher activity. For example, with the list [a, b] and only b installed, b opens.
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                activity.startActivity(intent);
                return;
            }
        }
        // Also reached when the list is empty.
        RateUsHelper.openUrl(activity, storeUrl);
    }
}
