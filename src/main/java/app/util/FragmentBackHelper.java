/*
 * Decides whether a back press is consumed by the fragments of a FragmentManager. The fragments
 * are checked from the end of the list through canHandleBack, and the first one that qualifies
 * consumes the press. When none qualifies, one back-stack entry is popped if there is one. The
 * return value tells whether the press was consumed.
 */
package app.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tmate.downloader.nowatermark.tmate.R;

import java.util.List;

/**
 * 返回键处理工具
 */
public class FragmentBackHelper {
    public static boolean handleBackPress(FragmentActivity activity) {
        return FragmentBackHelper.popFragmentBackStack(activity.getSupportFragmentManager());
    }

    public static boolean popFragmentBackStack(FragmentManager manager) {
        List<Fragment> fragmentList = manager.getFragments();
        if (fragmentList != null && !fragmentList.isEmpty()) {
            // The walk runs from the end of the list, so later fragments are asked first.
            for (int i = fragmentList.size() - 1; i >= 0; i--) {
                Fragment childFragment = fragmentList.get(i);
                if (FragmentBackHelper.canHandleBack(childFragment)) {
                    return true;
                }
            }

            // This is reached only when no fragment qualified, and it consumes the press only if
            // the back stack is non-empty.
            if (manager.getBackStackEntryCount() > 0) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out);
                // popBackStack is asynchronous, so the entry is removed after this method has
                // already returned true.
                manager.popBackStack();
                return true;
            }
        }
        // An empty fragment list returns false here even if back-stack entries exist.
        return false;
    }

    /**
     * A fragment qualifies only when it is non-null, visible, has its user-visible hint set,
     * implements ProStateProvider and reports isPro as true. The method reads that state and
     * performs no action of its own.
     */
    public static boolean canHandleBack(Fragment fragment) {
        if (fragment == null || !fragment.isVisible() || !fragment.getUserVisibleHint()) {
            return false;
        }
        if (!(fragment instanceof ProStateProvider)) {
            return false;
        }
        ProStateProvider provider = (ProStateProvider) fragment;
        return provider.isPro();
    }
}
