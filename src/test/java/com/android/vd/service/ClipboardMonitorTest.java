/*
 * Drives ClipBoardMonitorService through the application's clipboard and notification managers
 * under Robolectric. A copied text holding a supported link is expected to post notification id 1,
 * whose content intent opens MainActivity; other URLs post nothing, a cancel action removes the
 * notification, and with the fast download preference off nothing is posted. Each test builds its
 * own service instances, and only a running one is expected to react to clipboard changes.
 */
package com.android.vd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.android.vd.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import app.util.PrefHelper;

@RunWith(RobolectricTestRunner.class)
public class ClipboardMonitorTest {
    /**
     * The same application the services run in supplies the clipboard and notification managers
     * the tests inspect.
     */
    final Context app = RuntimeEnvironment.getApplication();
    final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void aCopiedSupportedLinkPostsTheNotificationThatOpensMainAndCancelRemovesIt() {
        // Created and destroyed before the live monitor is set up, so it is checked at the end as
        // the instance that must stay untouched.
        ClipBoardMonitorService finished = Robolectric.buildService(ClipBoardMonitorService.class).create().destroy().get();
        ClipBoardMonitorService monitor = Robolectric.setupService(ClipBoardMonitorService.class);

        // A URL the monitor does not accept leaves notification 1 absent; the next clip wraps a
        // short link in other words, so the link is expected to be found inside the text, not only
        // as the whole clip.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://example.com/not-a-video"));
        assertNull(shadowOf(notifications).getNotification(1));
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "watch https://vm.tiktok.com/ZMabc123/"));

        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("Link copied", shadowOf(notification).getContentTitle().toString());
        assertEquals("Tap to download", shadowOf(notification).getContentText().toString());
        ShadowPendingIntent open = shadowOf(notification.contentIntent);
        // The first saved intent of the PendingIntent is the one tapping the notification would
        // start.
        Intent intent = open.getSavedIntents()[0];
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Only the newest monitor listens: the one whose work is over posted nothing.
        assertNull(finished.notificationManager);

        // The cancel action string is handed straight to onHandleWork rather than sent through the
        // notification.
        monitor.onHandleWork(new Intent("ACTION_CANCEL_NOTIFY"));
        assertNull(shadowOf(notifications).getNotification(1));
    }

    @Test
    public void withFastDownloadOffACopiedLinkPostsNothing() {
        // The preference is turned off before the service starts, and the supported link copied
        // below is expected to post nothing.
        PrefHelper.setBooleanPref(app, "KEY_FAST_DOWNLOAD_MODE", false);
        Robolectric.setupService(ClipBoardMonitorService.class);

        clipboard.setPrimaryClip(ClipData.newPlainText("text", "https://www.tiktok.com/@bob/video/1"));

        assertNull(shadowOf(notifications).getNotification(1));
    }
}
