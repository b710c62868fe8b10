package com.android.vd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.vd.tmate.ui.LinkFragment;
import com.android.vd.tmate.ui.PostFragment;
import com.android.vd.tmate.ui.SplashActivity;
import com.google.android.material.tabs.TabLayout;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.net.SiteRouter;
import app.parse.ParserChain;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theSplashWaitsItsCountdownThenMainOpensWithItsTwoTabs() {
        assertTrue(SiteRouter.getClient(5) instanceof ParserChain);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        AppHost.advance(3000);
        assertNull(shadowOf(splash).getNextStartedActivity());
        AppHost.advance(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppHost.advance(100);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertTrue(main.getLinkFragment() instanceof LinkFragment);
        assertTrue(main.getPostFragment() instanceof PostFragment);
    }
}
