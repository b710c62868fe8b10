/*
 * Drives the shared DownloadManager against the stub host server while the app is in the
 * background. A task with a future expiry must reach state -3 and post a notification on the
 * downloader channel. A task with an old expiry must then end in state -1 with the expired-link
 * message. Notifications are gathered on every poll, because by the time the wait ends none
 * remain.
 */
package app.attrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.android.vd.BaseApplication;
import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloadTest {
    /**
     * Builds a video-only task for the URL and sets no state, so the task starts from the bean's
     * own initial value.
     */
    static DownloadTaskInfo task(String url) {
        MediaInfo media = new MediaInfo();
        media.setMediaType(MediaInfo.ONLY_VIDEO);
        media.setUrl(url);
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setDownloadMedia(media);
        return task;
    }

    static List<DownloadTaskInfo> listOf(DownloadTaskInfo task) {
        List<DownloadTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        return tasks;
    }

    @Test
    public void aBackgroundDownloadShowsItsProgressNotificationAndAnExpiredLinkGivesThe410Text() throws Exception {
        String base = AppHost.server().baseUrl();
        AppHost.bindFileDownloaderService();
        // Precondition: the app must not report itself as in the foreground, since this test
        // covers background downloads.
        assertTrue(!BaseApplication.isAppForeground());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> seen = new ArrayList<>();
        // The expiry is in epoch seconds: current milliseconds divided by 1000, plus 600, which
        // puts it ten minutes ahead.
        DownloadTaskInfo good = task(base + "/media/video/7301234567890120001.mp4?expire=" + (System.currentTimeMillis() / 1000 + 600));
        // An expire of 1000 seconds lies far in the past compared with the good link's value.
        DownloadTaskInfo expired = task(base + "/media/video/7301234567890120410.mp4?expire=1000");
        DownloadManager manager = DownloadManager.getInstance();

        assertEquals(1, manager.enqueueTasks(listOf(good), manager));
        AppHost.idleUntil(() -> {
            // Notifications are collected on every poll because the wait ends only once the list
            // is empty, so checking after idleUntil would find nothing.
            seen.addAll(shadowOf(notifications).getAllNotifications());
            return good.getDownloadState() == -3 && shadowOf(notifications).getAllNotifications().isEmpty();
        }, 60);
        assertTrue(seen.stream().anyMatch(n -> "downloader_channel".equals(n.getChannelId())));

        manager.enqueueTasks(listOf(expired), manager);
        // State -1 is where the failed download settles, carrying the message checked next.
        AppHost.idleUntil(() -> expired.getDownloadState() == -1, 60);
        assertEquals("The link has expired (HTTP 410), parse it again", expired.getExceptionMessage());
    }
}
