/*
 * Small working replacement for the YC video player library (not served here): a player view over
 * Android's VideoView, with the members the app calls under the names it calls them by.
 */
package org.yczbj.ycvideoplayerlib.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import org.yczbj.ycvideoplayerlib.controller.VideoPlayerController;

import java.util.HashMap;
import java.util.Map;

public class VideoPlayer extends FrameLayout {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;
    public static final int MODE_TINY_WINDOW = 12;

    /** Positions kept at release, by URL, for players that continue from the last position. */
    public static final Map<String, Integer> lastPositions = new HashMap<>();

    public final VideoView videoView;
    public VideoPlayerController controller;
    public int playerType;
    public String url;
    public Map<String, String> headers;
    public boolean continueFromLastPosition = true;
    public int state = STATE_IDLE;
    public int mode = MODE_NORMAL;

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnCompletionListener(mp -> setState(STATE_COMPLETED));
        videoView.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return true;
        });
        videoView.setOnInfoListener(this::onInfo);
    }

    public void setPlayerType(int playerType) {
        this.playerType = playerType;
    }

    public void setController(VideoPlayerController controller) {
        if (this.controller != null) {
            removeView(this.controller);
        }
        this.controller = controller;
        controller.setVideoPlayer(this);
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets up the source. */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    /** Starts playback of the source set up by setUp. */
    public void start() {
        if (state != STATE_IDLE || url == null) {
            return;
        }
        videoView.setVideoPath(url);
        Integer position = lastPositions.get(url);
        if (continueFromLastPosition && position != null) {
            videoView.seekTo(position);
        }
        videoView.start();
        setState(STATE_PLAYING);
    }

    /** Restarts a paused, finished or failed playback. */
    public void restart() {
        if (state == STATE_PAUSED || state == STATE_BUFFERING_PAUSED) {
            videoView.start();
            setState(state == STATE_PAUSED ? STATE_PLAYING : STATE_BUFFERING_PLAYING);
        } else if (state == STATE_COMPLETED || state == STATE_ERROR) {
            videoView.seekTo(0);
            videoView.start();
            setState(STATE_PLAYING);
        }
    }

    /** Pauses a running playback. */
    public void pause() {
        if (state == STATE_PLAYING || state == STATE_BUFFERING_PLAYING) {
            videoView.pause();
            setState(state == STATE_PLAYING ? STATE_PAUSED : STATE_BUFFERING_PAUSED);
        }
    }

    /** Releases the playback, keeping its position when the player continues from it. */
    public void release() {
        if (state != STATE_IDLE && url != null && continueFromLastPosition) {
            lastPositions.put(url, videoView.getCurrentPosition());
        }
        videoView.stopPlayback();
        mode = MODE_NORMAL;
        setState(STATE_IDLE);
    }

    /** Whether a later start continues from the position kept at release. */
    public void setContinueFromLastPosition(boolean continueFromLastPosition) {
        this.continueFromLastPosition = continueFromLastPosition;
    }

    /** Is full screen. */
    public boolean isFullScreen() {
        return mode == MODE_FULL_SCREEN;
    }

    /** Leaves full screen; false when not in it. */
    public boolean exitFullScreen() {
        if (mode != MODE_FULL_SCREEN) {
            return false;
        }
        mode = MODE_NORMAL;
        return true;
    }

    /** Is a tiny window. */
    public boolean isTinyWindow() {
        return mode == MODE_TINY_WINDOW;
    }

    /** Leaves the tiny window; false when not in it. */
    public boolean exitTinyWindow() {
        if (mode != MODE_TINY_WINDOW) {
            return false;
        }
        mode = MODE_NORMAL;
        return true;
    }

    /** Is playing. */
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /** Is buffering while playing. */
    public boolean isBufferingPlaying() {
        return state == STATE_BUFFERING_PLAYING;
    }

    /** Is paused. */
    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    /** Is buffering while paused. */
    public boolean isBufferingPaused() {
        return state == STATE_BUFFERING_PAUSED;
    }

    public int getState() {
        return state;
    }

    public final boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            if (state == STATE_PLAYING) setState(STATE_BUFFERING_PLAYING);
            if (state == STATE_PAUSED) setState(STATE_BUFFERING_PAUSED);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            if (state == STATE_BUFFERING_PLAYING) setState(STATE_PLAYING);
            if (state == STATE_BUFFERING_PAUSED) setState(STATE_PAUSED);
        }
        return false;
    }

    public final void setState(int state) {
        this.state = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }
}
