/*
 * Base for dialogs that may be shown after the host has saved its state: show() adds the fragment
 * through a transaction committed with commitAllowingStateLoss instead of the normal commit.
 */
package com.android.vd.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.lang.reflect.Field;

public class BaseDialogFragment extends DialogFragment {
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Set the private show flags by reflection so the state-loss tolerant commit below acts like show()
        try {
            // getDeclaredField throws NoSuchFieldException if either field is absent; the catch
            // logs it and the dialog is still added below.
            Field mDismiss = DialogFragment.class.getDeclaredField("mDismissed");
            Field mShownByMe = DialogFragment.class.getDeclaredField("mShownByMe");
            if (mDismiss != null) {
                mDismiss.setAccessible(true);
                mDismiss.set(this, false);
            }
            if (mShownByMe != null) {
                mShownByMe.setAccessible(true);
                mShownByMe.set(this, true);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.add(this, tag);
        // Unlike commit(), this does not throw after onSaveInstanceState, but the add can be lost
        // if state is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }
}
