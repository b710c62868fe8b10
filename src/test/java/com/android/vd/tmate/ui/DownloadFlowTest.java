/*
 * Follows a multi-media link from paste to saved file: pasting opens the media chooser, its rows
 * show sizes and labels once sizes arrive, clicking the first row downloads it with visible
 * progress, and the result lands in shared storage, the saved-posts list and the recent list.
 * Pasting the same link again makes that row open VideoPlayActivity with the saved path instead of
 * downloading. Each wait uses AppHost.idleUntil because fetching the post, sizing the media and
 * downloading finish asynchronously.
 */
package com.android.vd.tmate.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.vd.bean.MediaInfo;
import com.android.vd.ui.MainActivity;
import com.king.view.arcseekbar.ArcSeekBar;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import app.attrs.DownloadManager;
import host.AppHost;
import stub.server.StubApiServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadFlowTest {
    static final String LINK = "https://www.tiktok.com/@someone/video/7301234567890124242";

    @Test
    public void aPastedLinkOffersItsMediaAndTheChosenOneDownloadsIntoTheLists() throws Exception {
        AppHost.server();
        AppHost.bindFileDownloaderService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = AppHost.launchMain(null);
        LinkFragment link = main.getLinkFragment();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link goes on the clipboard before the paste button is clicked, since pasting reads
        // it from there.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", LINK));

        link.getView().findViewById(R.id.tvPaste).performClick();
        AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment") != null, 30);
        SelectFragment select = (SelectFragment) main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment");
        // The first media is the one clicked below; its size is filled in only after the chooser
        // opens.
        MediaInfo chosen = select.postResult.getDownloadMedias().get(0);
        // The expected size is the byte count the server returns for the media URL's path, so no
        // fixed length is assumed.
        long servedLength = StubApiServer.mediaBytes(URI.create(chosen.getUrl()).getPath()).length;
        AppHost.idleUntil(() -> chosen.getTotalSize() == servedLength, 20);
        RecyclerView rows = select.getView().findViewById(R.id.tvMedia);
        // Rows come from the layout manager, which returns only laid-out rows; positions 0 and 2
        // are expected to be among them.
        View firstRow = rows.getLayoutManager().findViewByPosition(0);
        // The first row is labelled by its watermark state and shows its size, while the audio row
        // at position 2 shows the sound's title.
        assertEquals("No watermark", ((android.widget.TextView) firstRow.findViewById(R.id.tvMediaResolution)).getText().toString());
        assertEquals(View.VISIBLE, firstRow.findViewById(R.id.tvMediaSize).getVisibility());
        View audioRow = rows.getLayoutManager().findViewByPosition(2);
        assertEquals("original sound - creator4242", ((android.widget.TextView) audioRow.findViewById(R.id.tvMediaResolution)).getText().toString());

        firstRow.performClick();
        ArcSeekBar arc = link.getView().findViewById(R.id.progressBar);
        // Progress is sampled on every idle step and the maximum kept, since one read after the
        // download ends could not show whether progress ever moved.
        AtomicInteger highest = new AtomicInteger();
        AppHost.idleUntil(() -> {
            highest.accumulateAndGet(arc.getProgress(), Math::max);
            return !link.isPostDownloading;
        }, 60);

        assertEquals("Download completed", AppHost.latestToast());
        assertTrue(highest.get() > 0);
        assertTrue(DownloadManager.getInstance().isDownloaded(chosen));
        // The link screen is expected to hold exactly one task, the one for the chosen media.
        assertEquals(1, link.downloadTasks.size());
        // The finished file is the copy in shared storage (MediaStore, Movies/Tmate), with the served bytes.
        String saved = link.downloadTasks.get(0).getSavePath();
        assertTrue(saved, saved.contains(Environment.DIRECTORY_MOVIES + "/Tmate/"));
        // The saved file must hold exactly the bytes the server returns for that path.
        assertArrayEquals(StubApiServer.mediaBytes(URI.create(chosen.getUrl()).getPath()), Files.readAllBytes(Paths.get(saved)));
        // The post cover stays shown after the download completes.
        assertEquals(View.VISIBLE, link.getView().findViewById(R.id.rlPostCover).getVisibility());
        AppHost.advance(100);
        RecyclerView posts = main.getPostFragment().getView().findViewById(R.id.rvDownload);
        assertEquals(1, posts.getAdapter().getItemCount());
        RecyclerView recent = link.getView().findViewById(R.id.rvRecent);
        assertEquals(1, recent.getAdapter().getItemCount());

        // The same link again: the downloaded media now opens the player.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", LINK));
        link.getView().findViewById(R.id.tvPaste).performClick();
        AppHost.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment") != null, 30);
        SelectFragment again = (SelectFragment) main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment");
        // The looper is advanced so the new chooser's rows are laid out before one is clicked.
        AppHost.advance(100);
        ((RecyclerView) again.getView().findViewById(R.id.tvMedia)).getLayoutManager().findViewByPosition(0).performClick();
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), player.getComponent().getClassName());
        // The player path is compared with the media URL up to its first '?', so any query string
        // is ignored.
        assertTrue(player.getStringExtra("FILE_PATH").contains(chosen.getUrl().split("\\?")[0]));
        // Opening the player starts no download, and the chooser is removed once the looper runs.
        assertFalse(link.isPostDownloading);
        AppHost.advance(100);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("MediaSelectFragment"));
    }
}
