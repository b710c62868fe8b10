/*
 * Stand-in for the Google Mobile Ads SDK (not served here): every load answers "no fill" through
 * its failure callback, so the app runs on without ads.
 */
package com.google.android.gms.ads;

public class VideoController {
    public boolean muted;
    public VideoLifecycleCallbacks callbacks;

    public boolean hasVideoContent() {
        return false;
    }

    public void mute(boolean mute) {
        muted = mute;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
