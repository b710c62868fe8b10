/*
 * Android application class that stores itself in a static field as early as attachBaseContext,
 * then runs initApp from onCreate. initApp starts Firebase, the crash reporter, the downloader and
 * a background MobileAds start in every process that runs it. The first process to find no stored
 * main-process name records its own name. Only a process whose name matches that stored name also
 * registers activity callbacks and the tracker, resets the SDK and runtime flags, and initializes
 * DownloadManager. The callbacks keep activityStartCount, which isAppForeground reads, and
 * onTerminate unregisters them.
 */
package com.android.vd;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;

import app.attrs.DownloadManager;

import tracker.TrackerManager;

import java.io.File;
import java.util.List;

import com.google.android.gms.ads.MobileAds;

import app.util.CrashReporter;
import app.util.PrefHelper;

import com.google.android.gms.ads.initialization.InitializationStatus;

import settings.SdkSettings;

import app.RuntimeFlags;

public class BaseApplication extends Application {

    /**
     * Stays null until attachBaseContext runs, so getAppContext returns null before that point.
     */
    public static BaseApplication instance;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped; it only changes in the main
     * process, because only there are the callbacks registered.
     */
    public static int activityStartCount;

    public static Context getAppContext() {
        return instance;
    }

    public BaseApplication() {
    }


    /**
     * attachBaseContext runs before onCreate, so instance is set before initApp and before the
     * background thread in initMobileAds calls getAppContext.
     */
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
    }

    /**
     * 获取当前的进程名
     */
    public final String getCurrentProcessName() {
        // Matches this process's pid against the running-process list. Returns "" when the
        // ActivityManager or the list is null, or when no entry has this pid.
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        if (manager == null) {
            return processName;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = manager.getRunningAppProcesses();
        if (runningApps == null) {
            return processName;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : runningApps) {
            if (pid == processInfo.pid) {
                processName = processInfo.processName;
            }
        }
        return processName;
    }

    public void initApp() {

        // May be "", and it is compared with the stored main-process name further down.
        String currentProcessName = getCurrentProcessName();

        // Only the first process to get here while the stored name is empty writes it. After that,
        // a process with any other name fails the main-process check and skips that block.
        if (TextUtils.isEmpty(PrefHelper.getMainProcessName(getApplicationContext()))) {
            PrefHelper.setMainProcessName(getApplicationContext(), currentProcessName);
        }

        // Empty hook for subclasses to override; it runs before any SDK is initialized.
        onPreInit();
        FirebaseApp.initializeApp(this);
        CrashReporter.setWebViewDataDirectorySuffix(this);
        // Runs MobileAds.initialize off the main thread; onSdkReady is its completion callback and ignores
        // the event.
        startBackgroundInit();
        // Runs in every process, not only the main one.
        initHttp();
        // Only the main process registers callbacks and resets runtime state
        if (currentProcessName.equals(PrefHelper.getMainProcessName(getApplicationContext()))) {
            registerActivityLifecycleCallbacks(lifecycleCallbacks);
            TrackerManager.getInstance().register(this);
            SdkSettings.mode = 0;
            SdkSettings.level = 0;
            SdkSettings.retries = 0;
            RuntimeFlags.debugMode = false;
            SdkSettings.enabled = false;
            DownloadManager.getInstance().init();
        }
    }

    public void onPreInit() {
    }

    public void initHttp() {
        // Both the connect and the read timeout are 30_000 ms, which is 30 seconds. commit applies
        // the settings built up in the chain.
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(new FileDownloadUrlConnection.Creator(new FileDownloadUrlConnection.Configuration().connectTimeout(30_000).readTimeout(30_000))).commit();
    }

    public void startBackgroundInit() {
        Thread thread = new Thread(BaseApplication::initMobileAds);
        thread.start();
    }

    /**
     * Static and reads getAppContext, so it relies on attachBaseContext having already set
     * instance.
     */
    public static void initMobileAds() {
        MobileAds.initialize(getAppContext(), BaseApplication::onSdkReady);
    }

    public static void onSdkReady(InitializationStatus status) {

    }

    /**
     * Keeps databases in the external files directory when it is available.
     */
    @Override
    public File getDatabasePath(String dbName) {
        // getExternalFilesDir("") returns null when external storage is unavailable, and then the
        // default internal path is used. Otherwise "a.db" resolves to "<external files dir>/a.db".
        File file = getExternalFilesDir("");
        if (null == file) {
            return super.getDatabasePath(dbName);
        }
        return new File(file.getAbsolutePath() + File.separator + dbName);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // initApp runs after super.onCreate, so the base Application setup is complete first.
        initApp();
    }

    /**
     * True while at least one activity is started. Example: A starts (1), B starts (2), A stops
     * (1), so it is still foreground. In a non-main process the counter stays 0.
     */
    public static boolean isAppForeground(){
        return activityStartCount > 0;
    }

    /**
     * Only onActivityStarted and onActivityStopped do any work; the other callbacks are empty.
     */
    public ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityStartCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityStartCount--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    @Override
    public void onTerminate() {
        super.onTerminate();
        // onTerminate is only called in emulated process environments, never on a production
        // device, so this cleanup cannot be relied on there.
        unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        DownloadManager.getInstance().deleteNotificationChannel();
    }
}
