/*
 * Checks VideoPlayActivity with the intent the app builds when a saved post is played.
 * playerIntentFor fills a MediaInfo, a DownloadTaskInfo and a PostResultInfo, passes them to
 * ShareHelper.openVideoPlayer on a built MainActivity, and returns the intent that call started.
 * One test plays a real file from the cache directory and clicks the tag, title, source and share
 * actions. The other points at a path with no file.
 */
package com.android.vd.tmate.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.MediaInfo;
import com.android.vd.bean.PostResultInfo;
import com.tmate.downloader.nowatermark.tmate.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.media.ShareHelper;
import host.AppHost;
import video.player.VideoPlayerManager;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /** The intent the app's own ShareHelper.openVideoPlayer builds for a saved post. */
    static Intent playerIntentFor(String savePath) {
        MediaInfo media = new MediaInfo();
        media.setUrl("http://127.0.0.1/media/video/1.mp4");
        media.setMediaType(MediaInfo.ONLY_VIDEO);
        DownloadTaskInfo task = new DownloadTaskInfo();
        task.setDownloadMedia(media);
        task.setSavePath(savePath);
        PostResultInfo post = new PostResultInfo();
        post.setPostUrl("https://www.tiktok.com/@bob/video/1");
        post.setVideoTitle("Beach #sea");
        post.setTag("#sea");
        post.getDownloadMedias().add(media);
        List<DownloadTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        // The activity is only built, never set up; it serves as the context the helper starts the
        // player from, and the intent is read back from its shadow.
        ActivityController<com.android.vd.ui.MainActivity> host = Robolectric.buildActivity(com.android.vd.ui.MainActivity.class);
        ShareHelper.openVideoPlayer(host.get(), 2000, post, tasks);
        return shadowOf(host.get()).getNextStartedActivity();
    }

    @Test
    public void aSavedPostPlaysItsFileAndOffersItsActions() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The file only has to exist at the path; 2048 zero bytes are written so it is not empty.
        Files.write(file.toPath(), new byte[2048]);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, playerIntentFor(file.getAbsolutePath())).setup().get();
        // Lets the player's posted start-up steps run on the main looper.
        AppHost.advance(600);

        assertEquals(file.getAbsolutePath(), player.player.url);
        assertEquals(file.getAbsolutePath(), shadowOf(player.player.videoView).getVideoPath());
        assertEquals(true, player.player.isPlaying());
        // The activity's player has to be the one registered with VideoPlayerManager.
        assertEquals(player.player, VideoPlayerManager.getInstance().getPlayer());

        // Each of the tag and title clicks replaces the primary clip, so each is read right after
        // its own click.
        player.findViewById(R.id.ivPostTag).performClick();
        ClipboardManager clipboard = (ClipboardManager) player.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("#sea", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        player.findViewById(R.id.ivPostTitle).performClick();
        assertEquals("Beach #sea", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        player.findViewById(R.id.ivPostSource).performClick();
        // The source action starts a chooser, and the intent wrapped inside it carries the post
        // URL.
        Intent open = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.tiktok.com/@bob/video/1", open.getDataString());
        // Sharing goes out as a plain ACTION_SEND typed as video.
        player.player.controller.shareView.performClick();
        Intent share = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
    }

    @Test
    public void aMissingFileShowsFileNotExist() {
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, playerIntentFor("/nowhere/clip.mp4")).setup().get();

        // With no file at the path, the toast shows and the player's url stays null.
        assertEquals("file not exist", AppHost.latestToast());
        assertNull(player.player.url);
    }
}
