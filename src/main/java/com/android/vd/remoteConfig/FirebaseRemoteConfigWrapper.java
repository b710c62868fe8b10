/*
 * Backs configuration lookups with Firebase Remote Config. Construction starts one
 * fetch-and-activate, and when that task finishes, whether it succeeded or failed, every
 * registered listener is notified on the main thread. Until then, getConfigString returns whatever
 * values are currently active.
 */
package com.android.vd.remoteConfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseRemoteConfigWrapper extends BaseRemoteConfig {

    public final String tag = "FirebaseRemoteConfig";
    public final FirebaseRemoteConfig remoteConfig;
    /**
     * Shared by all instances; the task's completion callback runs on one of these threads, not on
     * the main thread.
     */
    public static final ExecutorService executor = Executors
            .newCachedThreadPool();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public FirebaseRemoteConfigWrapper(Context context) {
        super(context);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Listeners added after construction but before the task completes are still notified,
        // because notifyListeners reads the list at that moment.
        remoteConfig.fetchAndActivate()
                .addOnCompleteListener(executor,
                        new OnCompleteListener<Boolean>() {
                            @Override
                            public void onComplete(@NonNull Task<Boolean> task) {
                                // onComplete fires for failures too; posting to the main-thread
                                // handler lets listeners touch the UI.
                                mainHandler.post(() -> onFetchComplete());
                            }

                            // 在主线程执行
                            private void onFetchComplete() {
                                notifyListeners();
                            }
                        });
    }

    @Override
    public String getConfigString(@NonNull String key) {
        return remoteConfig.getString(key);
    }
}
