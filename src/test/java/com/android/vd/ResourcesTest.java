/*
 * Inflates the main activity layout with the app's real resources under Robolectric and checks
 * that the tab layout and view pager ids are found in it.
 */
package com.android.vd;

import static org.junit.Assert.assertNotNull;

import android.view.LayoutInflater;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    @Test
    public void activityMainInflatesThroughTheRealResources() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // The theme is set before inflating because Material views such as TabLayout need a
        // suitable theme to resolve their attributes.
        context.setTheme(R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_main, null);
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        assertNotNull(tabs);
        assertNotNull(root.findViewById(R.id.viewPager));
    }
}
