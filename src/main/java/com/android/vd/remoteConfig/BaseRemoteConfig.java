/*
 * Abstract base for a key-to-string configuration source that keeps a list of listeners and tells
 * them when values change. Subclasses supply the lookup and decide when to call notifyListeners.
 */
package com.android.vd.remoteConfig;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import app.listener.RemoteConfigListener;

public abstract class BaseRemoteConfig {

    public Context context;
    public final List<RemoteConfigListener> listeners = new ArrayList<>();

    public BaseRemoteConfig(Context context) {
        // Keeps the application context, so this object can outlive the Activity or Service that
        // created it.
        this.context = context.getApplicationContext();
    }

    public void addListener(RemoteConfigListener listener) {
        // Null is ignored, but duplicates are not, so a listener added twice is notified twice per
        // update.
        if (listener != null) listeners.add(listener);
    }

    public void notifyListeners() {
        // Walks from the end, so a listener that removes itself during its callback shifts only
        // entries already visited.
        for (int i = listeners.size() - 1; i >= 0; i--) {
            RemoteConfigListener listener = listeners.get(i);
            if (listener != null) listener.onConfigUpdated();
        }
    }

    public abstract String getConfigString(@NonNull String key);

    public void removeListener(RemoteConfigListener listener) {
        if (listener != null) listeners.remove(listener);
    }
}
