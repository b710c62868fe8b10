/*
 * Declares what callers use to build native ad views, load or schedule ads, show interstitials,
 * and register listeners refreshed when new ads arrive.
 */
package app.ads;

import android.view.View;
import android.view.ViewGroup;

/***
 * 广告控制，前端广告展示调用
 */
public interface AdController {
    View createView(final ViewGroup adViewContainer, int index, int layoutKey);

    void addListener(AdListener listener);

    void removeListener(AdListener listener);

    void onPrepare();

    void loadAds();

    void scheduleLoad();

    boolean isInterstitialReady();

    boolean showInterstitial();

    void destroy();

    interface AdListener {

        void onRefresh();
    }
}
