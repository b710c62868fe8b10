/*
 * Presents a single-choice dialog of four sort orders and records the user's pick. The checked
 * item starts at the persisted ShareHelper index and follows each tap in selectedSort. Only OK
 * reports it to the listener and persists it, while Cancel discards it. Indexes 0 to 3 match
 * PostFragment.comparatorFor.
 */
package com.android.vd.tmate.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tmate.downloader.nowatermark.tmate.R;

import app.media.ShareHelper;

public class PostSortFragment extends DialogFragment {
    public SortListener sortListener;
    /**
     * Index of the checked item, held until OK is pressed.
     */
    public int selectedSort; 

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDarkDialogStyle);
        builder.setTitle(getString(R.string.sort_by));
        String[] items = {
                getString(R.string.sort_file_name_a_z),
                getString(R.string.sort_file_name_z_a),
                getString(R.string.sort_date_new_old),
                getString(R.string.sort_date_old_new)
        };
        selectedSort = ShareHelper.getPostSort(); 
        builder.setSingleChoiceItems(items, selectedSort, this::onSortChecked);
        builder.setPositiveButton(getString(R.string.ok), this::onPositiveClick);
        builder.setNegativeButton(getString(R.string.cancel), PostSortFragment::onNegativeClick);
        return builder.create();
    }

    private void onSortChecked(DialogInterface dialog, int i) {
        selectedSort = i;
    }

    /**
     * The listener fires before the new index is saved, so a listener reading
     * ShareHelper.getPostSort still sees the previous value.
     */
    private void onPositiveClick(DialogInterface dialog, int ignored) {
        if (sortListener != null) {
            sortListener.onSortSelected(selectedSort);
        }
        ShareHelper.setPostSort(selectedSort);
        dialog.dismiss();
    }

    public static void onNegativeClick(DialogInterface dialog, int ignored) {
        dialog.dismiss();
    }

    public void setOnSortListener(SortListener listener) {
        this.sortListener = listener;
    }

    public interface SortListener {
        void onSortSelected(int sortType);
    }
}
