/*
 * Shows the rating dialog at most once per install, and only after PrefHelper's download success
 * count reaches the threshold.
 */
package app.util;

import android.app.Activity;

/**
 * Asks once for a rating, after the third successful download.
 */
public class ReviewPrompter {
    public static final String KEY_REVIEW_PROMPTED = "KEY_REVIEW_PROMPTED";
    public static final int DOWNLOADS_BEFORE_PROMPT = 3;

    public static void maybePromptReview(Activity activity) {
        // With a count of 2 the method returns. With 3 or more and no stored flag it goes on.
        if (PrefHelper.getBooleanPref(activity, KEY_REVIEW_PROMPTED, false)
                || PrefHelper.getDownloadSuccessCount(activity) < DOWNLOADS_BEFORE_PROMPT) {
            return;
        }
        // The flag is written before the dialog shows, so cancelling or dismissing it still counts
        // as prompted and it never comes back.
        PrefHelper.setBooleanPref(activity, KEY_REVIEW_PROMPTED, true);
        RateUsHelper.showRateUsDialog(activity);
    }
}
