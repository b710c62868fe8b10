/*
 * Builds the app's outward intents: a rating prompt that leads to the store page, a view intent
 * for any URL, and a mail compose intent. Each launch catches ActivityNotFoundException, so on a
 * device with no app to handle it the error is only logged and the current screen stays.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tmate.downloader.nowatermark.tmate.R;

public class RateUsHelper {
    public static final String PRIVACY_POLICY_URL = "https://privacy.support.example/";

    /** Asks for a rating; OK opens the app's store page. */
    public static AlertDialog showRateUsDialog(Activity activity) {
        // Uses the app's dark dialog style. Cancel has a null listener, so it only dismisses.
        // show() builds and displays at once, so the returned dialog is already on screen.
        return new AlertDialog.Builder(activity, R.style.MyAlertDarkDialogStyle)
                .setTitle(R.string.setting_general_rate)
                .setMessage(R.string.rate_us_message)
                .setPositiveButton(R.string.ok, (dialog, which) -> openUrl(activity, PlayStoreUtils.getAppStoreUrl(activity)))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets callers pass a non-Activity context, such as the application context,
        // without startActivity throwing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openFeedbackPage(Activity activity) {
        openUrl(activity, PRIVACY_POLICY_URL);
    }

    public static void sendFeedbackEmail(Context context, String[] addresses, String content, String subject) {
        // SENDTO with a bare mailto: URI narrows the handlers to mail apps. Recipients go in as an
        // array under EXTRA_EMAIL.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addresses);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, content);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
