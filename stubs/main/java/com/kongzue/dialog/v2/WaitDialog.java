/*
 * Small working replacement for the Kongzue dialog library's WaitDialog (not served here): a
 * DialogFragment with a spinner and the message, shown under the tag "WaitDialog" so that the
 * fragment manager finds it again after recreation.
 */
package com.kongzue.dialog.v2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class WaitDialog extends DialogFragment {
    public static final String TAG = "WaitDialog";

    public static WaitDialog show(FragmentActivity activity, String message) {
        WaitDialog dialog = new WaitDialog();
        Bundle args = new Bundle();
        args.putString("message", message);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), TAG);
        return dialog;
    }

    public String getMessage() {
        return requireArguments().getString("message");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(requireContext());
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(48, 48, 48, 48);
        content.addView(new ProgressBar(requireContext()));
        TextView text = new TextView(requireContext());
        text.setPadding(32, 0, 0, 0);
        text.setText(getMessage());
        content.addView(text);
        Dialog dialog = new Dialog(requireContext());
        dialog.setContentView(content);
        return dialog;
    }
}
