/*
 * Shows dark-styled AlertDialogs with texts and listeners from the caller: one with OK and Cancel,
 * one with OK only. Both build, show and return the dialog.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.tmate.downloader.nowatermark.tmate.R;

public class DialogHelper {
    public static AlertDialog showConfirmDialog(Activity activity, String title, String message,
                                                String okText, DialogInterface.OnClickListener okListener,
                                                String cancelText, DialogInterface.OnClickListener cancelListener) {
        // A null listener makes its button dismiss the dialog and nothing more.
        return new AlertDialog.Builder(activity, R.style.MyAlertDarkDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .setNegativeButton(cancelText, cancelListener)
                .show();
    }

    /**
     * The single-button form. AlertDialog is cancelable by default, so back still closes it unless
     * the caller turns that off on the returned dialog.
     */
    public static AlertDialog show(Activity activity, String title, String message,
                                   String okText, DialogInterface.OnClickListener okListener) {
        return new AlertDialog.Builder(activity, R.style.MyAlertDarkDialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okText, okListener)
                .show();
    }
}
