/*
 * Builds, shows and returns the remove-ads dialog in the dark dialog style.
 */
package app.util;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.tmate.downloader.nowatermark.tmate.R;

import app.ads.BillingManager;

/**
 * The remove-ads offer. Its OK starts the store's purchase flow; a user who already bought it is
 * told so instead.
 */
public class FragmentHelper {
    public static AlertDialog showProDialog(FragmentActivity activity, DialogInterface.OnDismissListener onDismiss) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDarkDialogStyle)
                .setTitle(R.string.remove_ads);
        // A pro user gets a plain notice with only OK, which just closes the dialog.
        if (ProUtils.isProUser()) {
            builder.setMessage(R.string.ads_removed)
                    .setPositiveButton(R.string.ok, null);
        } else {
            builder.setMessage(R.string.remove_ads_offer)
                    .setPositiveButton(R.string.ok, (dialog, which) -> BillingManager.getInstance().launchPurchaseFlow(activity))
                    .setNegativeButton(R.string.cancel, null);
        }
        // The dismiss listener runs on any close, including after OK has started the purchase.
        builder.setOnDismissListener(onDismiss);
        return builder.show();
    }
}
