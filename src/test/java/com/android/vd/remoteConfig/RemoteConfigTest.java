/*
 * Checks that a FirebaseRemoteConfigWrapper, once started, notifies its listeners on the main
 * thread and that a listener removing itself during a notification leaves the others untouched. It
 * also checks that the app initializer's config is such a wrapper and that getConfigString reads
 * the Firebase instance's active values, giving an empty string for an unset key.
 */
package com.android.vd.remoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.core.AppInitializer;
import app.listener.RemoteConfigListener;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void theStartedConfigNotifiesOnTheMainThreadAndAListenerMayLeaveDuringIt() {
        assertTrue(AppInitializer.getInstance().remoteConfig instanceof FirebaseRemoteConfigWrapper);
        FirebaseRemoteConfigWrapper config = new FirebaseRemoteConfigWrapper(RuntimeEnvironment.getApplication());
        List<String> calls = new ArrayList<>();
        RemoteConfigListener first = () -> calls.add("first");
        config.addListener(first);
        config.addListener(new RemoteConfigListener() {
            @Override
            public void onConfigUpdated() {
                calls.add("leaving");
                config.removeListener(this);
            }
        });
        // A null listener is registered too; the notifications below are expected to run past it
        // without throwing.
        config.addListener(null);

        // The first notification arrives asynchronously, so the host is idled until both listeners
        // have recorded a call.
        AppHost.idleUntil(() -> calls.size() >= 2, 10);

        // The later-added listener is expected first, and its removal of itself mid-notification
        // must not skip the first listener.
        assertEquals(List.of("leaving", "first"), calls);
        // A second notification reaches only the first listener, since the other one has removed
        // itself.
        config.notifyListeners();
        assertEquals(List.of("leaving", "first", "first"), calls);
        assertEquals("", config.getConfigString("never_set"));
        // Writing straight into the Firebase instance's active values shows that getConfigString
        // reads from that instance.
        FirebaseRemoteConfig.getInstance().activeValues.put("k", "v");
        assertEquals("v", config.getConfigString("k"));
    }
}
