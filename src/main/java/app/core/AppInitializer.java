package app.core;

import android.app.Application;

import com.android.vd.remoteConfig.BaseRemoteConfig;
import com.android.vd.remoteConfig.FirebaseRemoteConfigWrapper;

/**
 * Starts what the application needs once: the remote config, whose fetch begins at creation.
 */
public class AppInitializer {
    public static final AppInitializer instance = new AppInitializer();

    public BaseRemoteConfig remoteConfig;

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Application application) {
        if (remoteConfig == null) {
            remoteConfig = new FirebaseRemoteConfigWrapper(application);
        }
    }
}
