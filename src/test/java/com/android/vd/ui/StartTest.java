/*
 * Checks app start-up: the splash countdown that hands over to MainActivity with its two tabs, the
 * ad-loaded path that ends the splash early, and posts that reach the download page after a load
 * from the database. AppHost.advance moves the looper clock so the countdown can be checked on
 * either side of its end. Started intents are read from the splash's shadow. The last test waits
 * on DownloadManager's isLoaded flag, writes a row on another thread, and calls init again to
 * reload.
 */
package com.android.vd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.MyApplication;
import com.android.vd.tmate.ui.LinkFragment;
import com.android.vd.tmate.ui.PostFragment;
import com.android.vd.tmate.ui.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Executors;

import app.attrs.DownloadManager;
import app.net.SiteRouter;
import app.parse.ParserChain;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theSplashWaitsItsCountdownThenMainOpensWithItsTwoTabs() {
        // The router's client for 5 has to be the parser chain before the screens are driven.
        assertTrue(SiteRouter.getClient(5) instanceof ParserChain);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Nothing has started at 3000 ms, but by 4500 ms in total the main screen has been
        // started, so the countdown ends between the two.
        AppHost.advance(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.advance(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Lets the main screen's pages and tabs attach before they are counted.
        AppHost.advance(100);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertTrue(main.getLinkFragment() instanceof LinkFragment);
        assertTrue(main.getPostFragment() instanceof PostFragment);
    }

    @Test
    public void anAdClosedInTheCountdownOpensMainOnceAndASplashLeftEarlyOpensNothingLater() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // As the app-open ad's load tells the splash; the stand-in then has none to show, which counts as closed.
        MyApplication.getAdLoadedListener(app).onAdLoaded();
        // The ad-loaded call leads straight to MainActivity and finishes the splash.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Letting the countdown's time pass starts nothing more, so the main screen opens only
        // once.
        AppHost.advance(5000);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Destroying the splash clears the app's listener, so a later ad load has nothing to call.
        left.pause().stop().destroy();
        assertNull(MyApplication.getAdLoadedListener(app));
        // The destroyed splash's countdown starts nothing either.
        AppHost.advance(5000);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void postsLoadedFromTheDatabaseAfterMainOpensAppearOnTheDownloadPage() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        // Waits for the first load, so the list starts from the known empty state asserted below.
        AppHost.idleUntil(() -> manager.isLoaded, 20);
        MainActivity main = AppHost.launchMain(null);
        RecyclerView list = main.getPostFragment().getView().findViewById(R.id.rvDownload);
        assertEquals(0, list.getAdapter().getItemCount());

        // As a restart finds them: in the database, not yet in memory, while the page is open.
        PostResultInfo post = new PostResultInfo();
        post.setPostUrl("https://www.tiktok.com/@bob/video/1");
        post.setUserName("bob");
        // get() blocks until the row is written, so the reload below is sure to find it.
        Executors.newSingleThreadExecutor().submit(() -> manager.database.postResultDao().insertPostResult(post)).get();
        // Clearing isLoaded lets init load again, as it would on a restart.
        manager.isLoaded = false;
        manager.init();

        // The open page's list fills once the reload reaches it, without reopening the screen.
        AppHost.idleUntil(() -> list.getAdapter().getItemCount() == 1, 20);
        assertEquals("bob", main.getPostFragment().posts.get(0).getUserName());
    }
}
