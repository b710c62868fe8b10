package app.util;

import android.content.Context;

import com.android.vd.BaseApplication;

/**
 * Whether the user bought ad removal, kept across starts. Only BillingManager sets it, from what
 * the store reports.
 */
public class ProUtils {
    public static final String KEY_PRO_USER = "KEY_PRO_USER";

    public static boolean isProUser() {
        return checkProUser(BaseApplication.getAppContext());
    }

    public static boolean checkProUser(Context context) {
        return PrefHelper.getBooleanPref(context, KEY_PRO_USER, false);
    }

    public static void setProUser(boolean isPro) {
        PrefHelper.setBooleanPref(BaseApplication.getAppContext(), KEY_PRO_USER, isPro);
    }
}
