/*
 * Plays a downloaded media file full screen. The intent carries the download record as JSON under
 * "FILE_PATH", plus an optional parcelable post result. The player is registered with the
 * VideoPlayerManager singleton, and the lifecycle callbacks pause, resume and release it through
 * that manager. A custom top control view routes numbered actions to ShareHelper for copying tags
 * or title, opening the source post, and sharing.
 */
package com.android.vd.tmate.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.vd.bean.DownloadTaskInfo;
import com.android.vd.bean.PostResultInfo;
import com.android.vd.ui.BaseActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import provider.FileUriProvider;

import java.io.File;

import com.google.gson.Gson;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;
import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import app.media.ShareHelper;
import app.ads.AdProvider;
import app.util.ToastUtils;

import com.gyf.immersionbar.ImmersionBar;

import video.player.VideoPlayerManager;

public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, VideoPlayTopCtrlView.ActionListener {
    public DownloadTaskInfo taskInfo;
    public PostResultInfo postResult;
    public VideoPlayer player;

    /**
     * Runs when the controller's back action fires: calls restart on the player, then closes the
     * screen.
     */
    private void releaseAndFinish() {
        player.restart();
        finish();
    }

    private void startPlayback() {
        player.start();
    }

    /**
     * Ids come from VideoPlayTopCtrlView: 0 copies tags, 1 copies the title, 2 opens the post via
     * getReserve1 and its URL, 3 opens the saved file, 4 shares it. Without a post result, no
     * action runs, including the file actions.
     */
    @Override
    public void onActionClick(View view, int id) {
        if (postResult == null) {
            return;
        }
        //复制标签
        if (id == 0) {
            ShareHelper.copyPostTags(this, postResult);
        } else if (id == 1) { //复制文描
            ShareHelper.copyPostTitle(this, postResult);
        } else if (id == 2) { //打开原帖
            ShareHelper.openWithChooser(this, postResult.getReserve1(), postResult.getPostUrl());
        } else if (id == 3) {
            if (taskInfo != null) {
                ShareHelper.openFile(this, postResult.getVideoTitle(), taskInfo.getSavePath());
            }
        } else if (id == 4) { //分享到其他应用 (video)
            if (taskInfo != null) {
                ShareHelper.shareFile(this, "", taskInfo.getSavePath());
            }
        }
    }

    @Override
    public void applyStatusBar() {
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.black)
                .init();
    }

    @Override
    public void onBackPressed() {
        // Gives the manager the first chance to consume back. Only when it declines is the player
        // released and the default back run.
        if (VideoPlayerManager.getInstance().onBackPressed()) {
            return;
        }
        VideoPlayerManager.getInstance().release();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature and fullscreen flags are set before any content view, since window
        // features can't be requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        getWindow().setNavigationBarColor(getBlackColor());
        setContentView(R.layout.activity_play_video);
        player = findViewById(R.id.nice_video_player);
        // Registers this player so the manager's release, pause and resume calls act on it.
        VideoPlayerManager.getInstance().setPlayer(player);
        player.setPlayerType(222);

        String filePath = getIntent().getStringExtra("FILE_PATH");
        // The JSON is parsed into a DownloadTaskInfo. A missing extra makes Gson return null, so
        // the screen stays with an unconfigured player.
        taskInfo = new Gson().fromJson(filePath, DownloadTaskInfo.class);
        if (taskInfo == null || taskInfo.getDownloadMedia() == null) {
            return;
        }

        postResult = getIntent().getParcelableExtra("KEY_INS_POST_REQUEST_RESULT");

        File localFile = new File(taskInfo.getSavePath());

        // A missing local file shows a toast and leaves the player without a source or controller.
        if (!localFile.exists()) {
            ToastUtils.showToastMessage(this, getString(R.string.file_not_exist));
            return;
        }

        String videoUrl = taskInfo.getSavePath();
        player.setUp(videoUrl, null);
        VideoPlayerController controller = new VideoPlayerController(this);
        controller.setTitle("");
        controller.setLength(98000L);
        controller.setTopPadding(0);
        controller.setLengthAndStartVisibility(false, false);
        controller.setTopVisibility(false);

        VideoPlayTopCtrlView videoPlayTopCtrlView = new VideoPlayTopCtrlView(this);
        videoPlayTopCtrlView.setListener(this);
        // Tag and title buttons are hidden when the post has no tag or title. Without a post
        // result, they keep their inflated visibility.
        if (postResult != null) {
            videoPlayTopCtrlView.setCopyTagShow(!TextUtils.isEmpty(postResult.getTag()));
            videoPlayTopCtrlView.setCopyTitleShow(!TextUtils.isEmpty(postResult.getVideoTitle()));
        }
        controller.setCustomVerticalTopView(videoPlayTopCtrlView);
        // Only the controller's share action triggers a share; other actions are ignored here.
        controller.setOnVideoControlListener(action -> {
            // Only the controller's share action triggers a share. Other actions are ignored here.
            if (action == VideoPlayerController.ACTION_SHARE) {
                shareVideo(taskInfo.getSavePath());
            }
        });
        controller.setOnVideoBackListener(() -> {
            releaseAndFinish();
        });
        player.setController(controller);
        player.setContinueFromLastPosition(false);
        // Playback starts 500 ms later, through the player view's message queue.
        player.postDelayed(() -> {
            startPlayback();
        }, 500);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VideoPlayerManager.getInstance().release();
        // Also destroys the shared ad provider along with the player.
        AdProvider.getShared().destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Calls restart on the player, as the back path does. onStop then pauses through the
        // manager, and onRestart resumes through it.
        player.restart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        VideoPlayerManager.getInstance().resume();
    }

    @Override
    public void onStop() {
        super.onStop();
        VideoPlayerManager.getInstance().pause();
    }

    /**
     * FileUriProvider turns the path into a Uri. Above M, read permission is granted and the Uri
     * is set as both data and stream. Any exception is printed and nothing is shared.
     */
    public final void shareVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            Uri uri = new FileUriProvider().getUri(this, path);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri, "video/*");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
            } else {
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("video/*");
                // setFlags replaces all flags, so on M and older the earlier NEW_TASK flag is
                // dropped in favour of BROUGHT_TO_FRONT.
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ColorInt
    public int getBlackColor() {
        return ContextCompat.getColor(this, R.color.black);
    }
}
