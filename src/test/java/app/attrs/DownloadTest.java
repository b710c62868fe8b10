/*
 * Runs the full path from a parsed post to files on disk. The site-5 client parses the link from
 * the stub server, DownloadTaskManager downloads every media entry through the bound
 * FileDownloader service, and DownloadManager stores the post and its tasks. A second
 * DownloadManager then reloads them as a restart would. Finally, cancelAndDeleteTask removes one
 * file. The three callback lists are filled by the callbacks and polled through idleUntil.
 */
package app.attrs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.tmate.ui.DownloadTaskManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.net.SiteRouter;
import host.AppHost;
import stub.server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Video link whose parse is expected to yield three media entries from the stub server.
     */
    static final String LINK = "https://www.tiktok.com/@someone/video/7301234567890123999";

    final List<Integer> progress = new ArrayList<>();
    final List<DownloadTaskInfo> completed = new ArrayList<>();
    final List<Throwable> errors = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.server();
        AppHost.bindFileDownloaderService();
    }

    /**
     * Runs the query on a new single-thread executor and blocks for its result, so the DAO calls
     * happen off the test thread.
     */
    static <T> T offMainThread(Callable<T> query) throws Exception {
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    @Test
    public void aParsedPostDownloadsIsStoredAndComesBackAfterARestart() throws Exception {
        // onNoResult triggers the parse, and getResult then reads the post cached for the same
        // URL.
        SiteRouter.getClient(5).onNoResult(LINK);
        PostResultInfo post = SiteRouter.getClient(5).getResult(LINK);

        new DownloadTaskManager().enqueueTasks(post, new DownloadTaskManager.TaskCallback() {
            @Override
            public void onProgress(PostResultInfo finalPostResult, int value) {
                progress.add(value);
            }

            @Override
            public void onCompleted(PostResultInfo finalPostResult, List<DownloadTaskInfo> list) {
                completed.addAll(list);
            }

            @Override
            public void onError(PostResultInfo finalPostResult, Throwable exception) {
                errors.add(exception);
            }
        });
        // The wait stops when either callback has fired; the checks below then require no errors
        // and all three media completed.
        AppHost.idleUntil(() -> !completed.isEmpty() || !errors.isEmpty(), 60);

        assertTrue(errors.isEmpty());
        assertEquals(3, completed.size());
        assertFalse(progress.isEmpty());
        for (DownloadTaskInfo task : completed) {
            // Each saved file must match, byte for byte, what the stub server serves for that
            // URL's path.
            byte[] served = StubApiServer.mediaBytes(URI.create(task.getDownloadMedia().getUrl()).getPath());
            assertArrayEquals(served, Files.readAllBytes(new File(task.getSavePath()).toPath()));
            assertTrue(DownloadManager.getInstance().isDownloaded(task.getDownloadMedia()));
        }
        DownloadManager manager = DownloadManager.getInstance();
        // The id is 0 while the row is being written, then the row's own id.
        AppHost.idleUntil(() -> !manager.findPostResults(LINK).isEmpty() && manager.findPostResults(LINK).get(0).getResultId() > 0
                && manager.findPostResults(LINK).get(0).getResultId() < 1_000_000_000L, 20);
        List<PostResultInfo> stored = offMainThread(() -> manager.database.postResultDao().getAllPostResults());
        // The last row returned is expected to be this link's post.
        assertEquals(LINK, stored.get(stored.size() - 1).getPostUrl());
        // The check is at least three rather than exactly three, which allows rows beyond this
        // post's three tasks.
        assertTrue(offMainThread(() -> manager.database.downloadTaskDao().getAll()).size() >= 3);

        DownloadManager restarted = new DownloadManager();
        restarted.init();
        AppHost.idleUntil(() -> restarted.isLoaded, 20);
        // The reloaded manager holds exactly one post for the link, so the stored row was not
        // duplicated.
        assertEquals(1, restarted.findPostResults(LINK).size());
        for (MediaInfo media : post.getDownloadMedias()) {
            // Tasks are looked up by media URL, and every media entry of the post reloads in state
            // -2.
            DownloadTaskInfo task = restarted.getTaskInfo(media.getUrl());
            assertNotNull(task);
            assertEquals(-2, task.getDownloadState());
        }

        DownloadTaskInfo first = completed.get(0);
        // Deleting removes the saved file and makes isDownloaded false for its media.
        manager.cancelAndDeleteTask(first);
        assertFalse(new File(first.getSavePath()).exists());
        assertFalse(manager.isDownloaded(first.getDownloadMedia()));
    }
}
