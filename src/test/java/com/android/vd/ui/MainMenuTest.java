/*
 * Covers the main screen's menu and the link page's side actions: the popup menu's guide, share
 * and settings items, the guide's button that opens the video app or its store page, a tap on a
 * recent user, and the double back press that exits. Each test launches MainActivity through
 * AppHost and reads started intents from the activity's shadow. chosen unwraps the intent held
 * inside a chooser. The exit test swaps the JVM's security manager so that a process exit becomes
 * an exception, then restores the old manager.
 */
package com.android.vd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.IntentFilter;
import android.content.ComponentName;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.ui.GuideFragment;
import com.android.vd.tmate.ui.LinkFragment;
import com.android.vd.tmate.ui.SettingActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import app.attrs.DownloadManager;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * Share actions start a chooser; the intent the user would pick is its EXTRA_INTENT.
     */
    private static Intent chosen(Intent chooser) {
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void theHomeMenuShowsTheGuideSharesTheAppAndOpensSettings() {
        MainActivity main = AppHost.launchMain(null);
        LinkFragment link = main.getLinkFragment();
        // The guide is hidden first so that showing it again through the menu can be seen; the
        // fragment change applies once the main looper runs.
        link.setGuideVisible(false);
        AppHost.advance(10);
        GuideFragment guide = link.guideFragment;
        assertTrue(guide.isHidden());

        // homeMenu is read right after this call, so the popup is shown before any of its items
        // are performed.
        main.showPopupMenu(main.findViewById(R.id.ivMenu));
        main.homeMenu.getMenu().performIdentifierAction(R.id.menu_how_download, 0);
        AppHost.advance(10);
        assertFalse(guide.isHidden());

        main.homeMenu.getMenu().performIdentifierAction(R.id.menu_share, 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.advance(10);
        Intent share = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text starts with the app name and carries the app's store page link.
        assertTrue(text.startsWith("Video Saver"));
        assertTrue(text.contains("https://play.google.com/store/apps/details?id=" + main.getPackageName()));

        main.homeMenu.getMenu().performIdentifierAction(R.id.menu_setting, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theGuideButtonOpensTheVideoAppOrElseItsStorePage() {
        MainActivity main = AppHost.launchMain(null);
        GuideFragment guide = main.getLinkFragment().guideFragment;

        // With no matching package installed, the button falls back to the video app's store page.
        guide.getView().findViewById(R.id.btn_open_tiktok).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.zhiliaoapp.musically", shadowOf(main).getNextStartedActivity().getDataString());

        // Registers a package with a launcher activity in the shadow package manager, so that a
        // launch intent for it can resolve.
        String installed = "com.ss.android.ugc.trill";
        ComponentName launcher = new ComponentName(installed, installed + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = installed;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = installed;
        shadowOf(main.getPackageManager()).installPackage(info);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        guide.getView().findViewById(R.id.btn_open_tiktok).performClick();
        // Once the package is present, the button starts it instead of the store page.
        assertEquals(installed, shadowOf(main).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void aRecentUserTapOpensThatUsersProfile() {
        // The post is added before launch, so the recent list already holds its user when the page
        // builds.
        PostResultInfo post = new PostResultInfo();
        post.setPostUrl("https://www.tiktok.com/@creator42/video/1");
        post.setUserId("creator42");
        post.setUserName("Creator 42");
        post.setReserve1("5");
        post.setRequestTimeStamp(1L);
        DownloadManager.getInstance().addPostResult(post);
        MainActivity main = AppHost.launchMain(null);
        RecyclerView recent = main.getLinkFragment().getView().findViewById(R.id.rvRecent);
        // Measures and lays out the list so that position 0 has a view to click.
        recent.measure(0, 0);
        recent.layout(0, 0, 1000, 400);

        recent.getLayoutManager().findViewByPosition(0).performClick();

        // The opened URL is the post URL cut after its user segment, @creator42.
        assertEquals("https://www.tiktok.com/@creator42", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void oneBackShowsTheExitTipAndASecondWithinThreeSecondsExits() {
        MainActivity main = AppHost.launchMain(null);
        // Kept so that the finally block can put back whatever manager was set before.
        SecurityManager previous = System.getSecurityManager();

        // The first press only shows the tip and leaves the screen open.
        main.onBackPressed();
        assertEquals("Press back again to exit", AppHost.latestToast());
        assertFalse(main.isFinishing());

        // Exiting ends the process: the host keeps its JVM and sees the app finish instead.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Allows every other check, so that only exit is blocked while this manager is set.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // No advance runs between the two presses, so this one falls inside the three seconds
            // on the main looper's clock.
            main.onBackPressed();
        } finally {
            // Restored in finally, so a failing press does not leave the blocking manager in place
            // for later tests in the JVM.
            System.setSecurityManager(previous);
        }
        assertTrue(main.isFinishing());
    }
}
