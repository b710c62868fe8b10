/*
 * Small working replacement for the YC video player library's controller (not served here): a
 * title bar, a back button beside a custom top view, and a bottom bar with play/pause, the length
 * and a share button that reports action 2007.
 */
package org.yczbj.ycvideoplayerlib.controller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

import java.util.Locale;

/**
 * Unlike the library's controller, which inflates its layout and has a seek bar with position
 * text, this stub builds a fixed view tree in code and offers no seeking.
 */
public class VideoPlayerController extends FrameLayout {
    public static final int ACTION_SHARE = 2007;

    public VideoPlayer player;
    public final LinearLayout topLayout;
    public final TextView titleView;
    public final ImageView backView;
    public final FrameLayout customTopContainer;
    public final ImageView centerStartView;
    public final ImageView playPauseView;
    public final TextView lengthView;
    public final ImageView shareView;
    public OnVideoControlListener controlListener;
    public OnVideoBackListener backListener;

    public VideoPlayerController(Context context) {
        super(context);
        LinearLayout top = new LinearLayout(context);
        top.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        top.addView(titleView);
        LinearLayout topRow = new LinearLayout(context);
        backView = new ImageView(context);
        backView.setImageResource(android.R.drawable.ic_menu_revert);
        backView.setOnClickListener(v -> {
            if (backListener != null) backListener.onBackClick();
        });
        topRow.addView(backView);
        customTopContainer = new FrameLayout(context);
        topRow.addView(customTopContainer, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        top.addView(topRow);
        topLayout = top;
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        centerStartView = new ImageView(context);
        centerStartView.setImageResource(android.R.drawable.ic_media_play);
        centerStartView.setOnClickListener(v -> {
            if (player != null) player.start();
        });
        addView(centerStartView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        playPauseView = new ImageView(context);
        playPauseView.setImageResource(android.R.drawable.ic_media_play);
        playPauseView.setOnClickListener(v -> togglePlay());
        bottom.addView(playPauseView);
        lengthView = new TextView(context);
        lengthView.setTextColor(Color.WHITE);
        bottom.addView(lengthView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        shareView = new ImageView(context);
        shareView.setImageResource(android.R.drawable.ic_menu_share);
        shareView.setOnClickListener(v -> {
            if (controlListener != null) controlListener.onVideoControlClick(ACTION_SHARE);
        });
        bottom.addView(shareView);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    public void setVideoPlayer(VideoPlayer player) {
        this.player = player;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLength(long lengthMillis) {
        long seconds = lengthMillis / 1000;
        lengthView.setText(String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60));
    }

    public void setTopPadding(int padding) {
        topLayout.setPadding(0, padding, 0, 0);
    }

    /** Shows or hides the length text and the centre start button. */
    public void setLengthAndStartVisibility(boolean lengthVisible, boolean centerStartVisible) {
        lengthView.setVisibility(lengthVisible ? VISIBLE : GONE);
        centerStartView.setVisibility(centerStartVisible ? VISIBLE : GONE);
    }

    /** Shows or hides the title bar; the back button and the custom top view stay. */
    public void setTopVisibility(boolean visible) {
        titleView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCustomVerticalTopView(View view) {
        customTopContainer.removeAllViews();
        customTopContainer.addView(view);
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        this.controlListener = listener;
    }

    public void setOnVideoBackListener(OnVideoBackListener listener) {
        this.backListener = listener;
    }

    public final void togglePlay() {
        if (player == null) {
            return;
        }
        if (player.isPlaying() || player.isBufferingPlaying()) {
            player.pause();
        } else if (player.getState() == VideoPlayer.STATE_IDLE) {
            player.start();
        } else {
            player.restart();
        }
    }

    public void onPlayStateChanged(int state) {
        boolean running = state == VideoPlayer.STATE_PLAYING || state == VideoPlayer.STATE_BUFFERING_PLAYING;
        playPauseView.setImageResource(running ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (state != VideoPlayer.STATE_IDLE) {
            centerStartView.setVisibility(GONE);
        }
    }

    public interface OnVideoControlListener {
        void onVideoControlClick(int action);
    }

    public interface OnVideoBackListener {
        void onBackClick();
    }
}
