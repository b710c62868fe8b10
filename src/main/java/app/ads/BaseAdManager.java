/*
 * Holds the state and flow shared by ad loading: unit ids, per-unit failure counts, listeners, a
 * worker pool and a main-thread handler. loadAds runs onPrepare and then hands loadAllUnits to the
 * pool, which calls the subclass's loadNative for each non-empty unit. scheduleLoad puts
 * loadInterstitial off until the main looper next goes idle. Both return at once for pro users
 * through canShowAds.
 */
package app.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.android.vd.BaseApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.prefs.PreferenceUtil;
import app.util.ProUtils;

public abstract class BaseAdManager implements AdController {

    /**
     * nativeLayoutKey defaults to 0 and smallNativeLayoutKey is 1; both are static and mutable, so
     * every instance shares them.
     */
    public static int smallNativeLayoutKey = 1;
    public static int nativeLayoutKey;
    public final List<String> adUnits = new ArrayList<>();
    public final Context context;
    public final Map<String, Integer> failCounts = new HashMap<>();
    //广告核心线程池
    public ThreadPoolExecutor executor;
    public final List<AdListener> listeners = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BaseAdManager() {
        // Three to five threads over a queue of 50; when the queue is full, the oldest waiting
        // task is dropped to make room for the new one.
        executor = new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<>(50), new ThreadPoolExecutor.DiscardOldestPolicy());
        context = BaseApplication.getAppContext();
    }

    public void removeListener(AdListener listener) {
        if (listener == null) return;
        listeners.remove(listener);
    }

    public void addListener(AdListener listener) {
        if (listener == null) return;
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void onPrepare() {

    }

    /**
     * Cancels the delayed reloads still waiting on the main handler.
     */
    @Override
    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void loadAds() {
        if (!canShowAds()) return;
        onPrepare();
        try {
            // execute admob ads
            executor.execute(this::loadAllUnits);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(throwable);
        }
    }


    private void loadAllUnits() {
        for (int index = 0; index < adUnits.size(); ++index) {
            String unit = adUnits.get(index);
            if (TextUtils.isEmpty(unit)) {
                continue;
            }
            loadNative(unit);
        }
    }

    public abstract void loadNative(String adUnit);

    public abstract void loadInterstitial();

    @Override
    public void scheduleLoad() {
        if (!canShowAds()) return;
        handler.post(this::scheduleIdle);
    }


    /**
     * Posting first makes Looper.myQueue() return the main thread's queue, since myQueue reads the
     * calling thread's looper.
     */
    private void scheduleIdle() {
        Looper.myQueue().addIdleHandler(this::loadWhenIdle);
    }

    /**
     * Returning false removes this idle handler after one run, so each scheduleLoad yields one
     * interstitial load.
     */
    private boolean loadWhenIdle() {
        PreferenceUtil.getInstance().update();
        loadInterstitial();
        return false;
    }


    public void notifyListeners() {
        synchronized (listeners) {
            for (AdListener listener : listeners) {
                listener.onRefresh();
            }
        }
    }

    public boolean canShowAds() {
        return !ProUtils.isProUser();
    }

    /**
     * Sets each listed unit's count to 0, which gives loadNative a fresh retry budget.
     */
    public void initFailCounts() {
        for (String adUnit : adUnits) {
            failCounts.put(adUnit, 0);
        }
    }
}
