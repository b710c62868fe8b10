/*
 * Process-wide singleton that holds at most one VideoPlayer and sends back, pause, resume and
 * release actions to it. Every action checks for null first, so calls are harmless when no player
 * is set. setPlayer releases the current player before switching to a different one.
 */
package video.player;

import org.yczbj.ycvideoplayerlib.player.VideoPlayer;

public final class VideoPlayerManager {

    public static volatile VideoPlayerManager sInstance;
    public VideoPlayer player;

    /**
     * Double-checked locking. The volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    public static VideoPlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (VideoPlayerManager.class) {
                if (sInstance == null) {
                    sInstance = new VideoPlayerManager();
                }
            }
        }
        return sInstance;
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    /**
     * Returns the result of leaving full screen or the tiny window. It returns false when there is
     * no player or it is in neither mode, leaving the back press to the caller.
     */
    public boolean onBackPressed(){

        if (player != null) {
            if (player.isFullScreen()) {
                return player.exitFullScreen();
            } else if (player.isTinyWindow()) {
                return player.exitTinyWindow();
            }
        }
        return false;
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    public void pause() {
        if (player != null && (player.isPlaying() || player.isBufferingPlaying())) {
            player.pause();
        }
    }

    public void setPlayer(VideoPlayer newPlayer) {
        // Setting the same player again does not release it. Any other value, including null,
        // releases the current player first.
        if (player != newPlayer) {
            release();
        }
        player = newPlayer;
    }

    public void resume() {
        if (player != null && (player.isPaused() || player.isBufferingPaused())) {
            player.restart();
        }
    }
}
