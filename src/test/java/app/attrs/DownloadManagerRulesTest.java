/*
 * Checks DownloadManager rules that need no network: how init rebuilds task states from stored
 * rows after a restart, how completion treats a file that copies no bytes, and the file naming,
 * post ordering and error text helpers. Database writes run on a separate executor thread. The
 * loading done by init is awaited through the isLoaded flag.
 */
package app.attrs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerRulesTest {
    /**
     * Builds a task with an explicit media type and state; the URL is the key that getTaskInfo
     * looks tasks up by.
     */
    static DownloadTaskInfo task(int mediaType, int state, String url) {
        MediaInfo media = new MediaInfo();
        media.setMediaType(mediaType);
        media.setUrl(url);
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setDownloadMedia(media);
        task.setDownloadState(state);
        return task;
    }

    @Test
    public void aRestartRestoresUnfinishedTasksAsPausedAndKeepsTheOthers() throws Exception {
        DownloadManager manager = new DownloadManager();
        // Stores one row per state from -4 to 6, and each URL embeds its state so the lookup after
        // reloading can find it.
        int[] states = {6, 3, 2, 1, -4, 5, -1, 0, -3, -2};
        // The inserts run on a worker thread, and get() blocks until they finish, so every row
        // exists before the second manager loads.
        Executors.newSingleThreadExecutor().submit(() -> {
            for (int state : states) {
                manager.database.downloadTaskDao().insert(task(1, state, "http://host/" + state));
            }
        }).get();

        // A second instance reads the same stored rows, as the app would after being started
        // again.
        DownloadManager restarted = new DownloadManager();
        restarted.init();
        AppHost.idleUntil(() -> restarted.isLoaded, 20);

        for (int state : states) {
            // Only -3 survives a reload unchanged; a row stored as 6 or -1, for example, comes
            // back as -2.
            int expected = state == -3 ? -3 : -2;
            assertEquals(expected, restarted.getTaskInfo("http://host/" + state).getDownloadState());
        }
    }

    @Test
    public void aFinishedFileThatCopiesNoBytesIntoTheMediaStoreKeepsItsOwnPath() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        // createNewFile leaves a zero-length file, so copying it into the media store moves no
        // bytes.
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "Tmate_empty.mp4");
        assertTrue(empty.createNewFile());
        DownloadTaskInfo info = task(1, 0, "http://127.0.0.1/media/video/7301234567890120001.mp4");
        info.setSavePath(empty.getAbsolutePath());
        // Registers the task so that the completion callback below can match it by its URL.
        manager.addTask(info);
        CountDownLatch finished = new CountDownLatch(1);
        manager.listeners.add(new DownloadManager.TaskListener() {
            @Override public void onTaskChanged(DownloadTaskInfo task) { }
            @Override public void onTaskStatusChanged(DownloadTaskInfo task) { finished.countDown(); }
        });

        // Calls the FileDownloader completion callback directly with a task for the same URL and
        // path, so no real transfer takes place.
        manager.completed(FileDownloader.getImpl().create(info.getDownloadMedia().getUrl()).setPath(empty.getAbsolutePath()).setListener(manager));

        assertTrue(finished.await(10, TimeUnit.SECONDS));
        // With nothing copied, the task keeps its original cache path and its file is left in
        // place.
        assertEquals(empty.getAbsolutePath(), info.getSavePath());
        assertTrue(empty.exists());
    }

    @Test
    public void filesAreNamedByTheirMediaTypeAndPostsListNewestFirst() {
        DownloadManager manager = DownloadManager.getInstance();
        String cache = RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath();

        // Only the media type decides the extension; the state and URL play no part in the name.
        String video = manager.generateFilePath(task(1, 0, "v"));
        // The cache path is quoted as a literal, and the name is Tmate_, a date, a space, nine
        // digits and then .mp4 for type 1.
        assertTrue(video.matches(java.util.regex.Pattern.quote(cache) + "/Tmate_\\d{4}-\\d{2}-\\d{2} \\d{9}\\.mp4"));
        // Type 0 gives .mp3, type 3 gives .jpg, and type 2 shares .mp4 with type 1.
        assertTrue(manager.generateFilePath(task(0, 0, "a")).endsWith(".mp3"));
        assertTrue(manager.generateFilePath(task(3, 0, "i")).endsWith(".jpg"));
        assertTrue(manager.generateFilePath(task(2, 0, "b")).endsWith(".mp4"));

        PostResultInfo older = new PostResultInfo();
        older.setRequestTimeStamp(1);
        PostResultInfo newer = new PostResultInfo();
        newer.setRequestTimeStamp(2);
        // A negative result puts the larger timestamp first, so sorting with this comparator lists
        // the newest post first.
        assertTrue(DownloadManager.compareByTime(newer, older) < 0);
        // A null first argument sorts first instead of throwing.
        assertEquals(-1, DownloadManager.compareByTime(null, older));
        // Only some codes have a description: 404 gets the empty string, while 410 gets text.
        assertEquals("", manager.getErrorDescription(404));
        assertNotEquals("", manager.getErrorDescription(410));
    }
}
