/*
 * Watches the system clipboard. When fast download mode is on and the copied text contains a URL
 * that matches the configured downloader type, it posts a notification that opens MainActivity.
 * Work is queued through startWork, and queuing any work creates an instance. Each instance
 * created with a clipboard manager unregisters the previous listener, tracked in the static
 * listening field, and registers itself, so at most one instance of this class listens at a time.
 * The only work action handled cancels all of the app's notifications.
 */
package com.android.vd.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.SafeJobIntentService;

import com.android.vd.ui.MainActivity;
import com.tmate.downloader.nowatermark.tmate.R;

import com.android.vd.BaseApplication;

import app.util.ClipboardUtils;
import app.util.PrefHelper;
import app.util.SdkVersion;
import app.util.UrlUtils;

@SuppressLint("RestrictedApi")
public class ClipBoardMonitorService extends SafeJobIntentService implements ClipboardManager.OnPrimaryClipChangedListener {

    public NotificationManager notificationManager;
    public ClipboardManager clipboardManager;
    /**
     * The instance whose listener is registered. It keeps listening after its work is done, until
     * the next instance takes its place.
     */
    public static ClipBoardMonitorService listening;

    public static void startWork(Context context, Intent work) {
        // Job id 1 is the id every enqueue for this service uses; a JobIntentService class must
        // keep one id across calls.
        enqueueWork(context, ClipBoardMonitorService.class, 1, work);
    }

    public final NotificationCompat.Builder buildNotification(Context context) {
        PendingIntent pendingIntent = createPendingIntent(context);
        NotificationCompat.Builder builder;
        String channelId = "";
        // From Oreo on, a notification needs a channel. So the channel is created here, with the
        // default notification sound, before the builder's notification is posted.
        if (SdkVersion.isOreoOrLater()) {
            builder = new NotificationCompat.Builder(context, channelId);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, "clipBoard", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
            if (channel.canShowBadge()) {
                channel.setShowBadge(true);
            }
            if (manager != null) {
                manager.createNotificationChannel(channel);
            }
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        // Auto-cancel removes the notification when it is tapped. The vibrate and sound defaults
        // apply before Oreo; later versions take these from the channel.
        builder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getString(R.string.link_copied))
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setContentText(getString(R.string.tap_to_download))
                .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                .setAutoCancel(true)
                .setOngoing(false);        // 将Ongoing设为true 那么notification将不能滑动删除

        return builder;
    }

    public final void cancelNotification() {
        getNotificationManager().cancelAll();
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    public final PendingIntent createPendingIntent(Context context) {
        Intent[] intents = {new Intent(context, MainActivity.class)};
        // This extra tells MainActivity that it was opened from this notification.
        intents[0].putExtra("KEY_FROM_CLIP_SERVICE", true);

        // FLAG_IMMUTABLE exists only from API 23, hence the version check. FLAG_UPDATE_CURRENT
        // with request code 0 replaces the extras of an existing matching PendingIntent rather
        // than making a new one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getActivities(context, 0, intents, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    public NotificationManager getNotificationManager() {
        // Looked up once from the application context and cached for later calls.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;

    }

    public final void showNotification() {
        // The fixed id 1 means a newer copy replaces the current notification instead of stacking
        // a second one.
        getNotificationManager().notify(1, buildNotification(getBaseContext()).build());
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Removing the earlier instance's listener first keeps one clipboard change from
            // raising duplicate notifications.
            if (listening != null) {
                clipboardManager.removePrimaryClipChangedListener(listening);
            }
            listening = this;
            clipboardManager.addPrimaryClipChangedListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        String action = intent.getAction();
        // Other actions, or none, do nothing here. Clipboard listening is set up in onCreate, not
        // in this work.
        if (action != null && action.equals("ACTION_CANCEL_NOTIFY")) {
            cancelNotification();
        }
    }

    @Override
    public void onPrimaryClipChanged() {
        String clipboardText = ClipboardUtils.readClipboardText(getBaseContext());
        // Surrounding whitespace is trimmed before extracting the URL.
        clipboardText = clipboardText.trim();
        String url = UrlUtils.extractUrl(clipboardText);
        // Fast download mode counts as on when the preference has never been set.
        boolean fastDownloadMode = PrefHelper.getBooleanPref(getBaseContext(), "KEY_FAST_DOWNLOAD_MODE", true);
        // For example, copying text with a link of the stored downloader type (5, set at app
        // start) shows the notification; any other text shows nothing.
        if (fastDownloadMode && UrlUtils.matchesUrlClass(url, PrefHelper.getDownloaderType(getBaseContext()))) {
            showNotification();
        }
    }
}
