/*
 * Maps download tasks to notification items and renders them. createItem builds one Item per task,
 * titled by the target file name, and onProgress updates the cached item keyed by task id.
 * Item.render posts under that same id, so each update replaces the previous notification for that
 * download.
 */
package app.notify;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.android.vd.BaseApplication;
import com.android.vd.ui.MainActivity;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.tmate.downloader.nowatermark.tmate.R;

import java.io.File;
import java.util.Locale;

import app.attrs.DownloadManager;

/**
 * Shows each download's progress as a notification on one channel, over DownloadManager's cache
 * of notification items.
 */
public class NotifyHelper extends DownloadNotifier {
    public final String channelId;
    public final String channelName;

    public NotifyHelper(String channelId, String channelName) {
        // The item cache is DownloadManager's, not one owned by this notifier.
        super(DownloadManager.getInstance().getNotifyItems());
        this.channelId = channelId;
        this.channelName = channelName;
    }

    @Override
    public NotifyItem createItem(BaseDownloadTask task) {
        String path = task.getTargetFilePath();
        // Without a target path the URL serves as the title; the URL is also the item's tag.
        String title = path == null ? task.getUrl() : new File(path).getName();
        return new Item(task.getId(), title, task.getUrl(), channelId);
    }

    @Override
    public void onProgress(BaseDownloadTask task, int progress, int max) {
        if (shouldIgnore(task)) return;
        // A task with no cached item is skipped.
        NotifyItem item = cache.get(task.getId());
        if (item != null) {
            item.setPendingState(task.getStatus());
            item.update(progress, max);
        }
    }

    /** A finished, failed or paused task's notification goes away. */
    @Override
    public boolean shouldKeep(BaseDownloadTask task, NotifyItem item) {
        return false;
    }

    public static class Item extends NotifyItem {
        public final String channelId;

        public Item(int id, String title, String tag, String channelId) {
            super(id, title, tag);
            this.channelId = channelId;
        }

        @Override
        public void render(boolean changed, int state, boolean updateProgress) {
            // Nothing is posted when neither the content nor the progress changed.
            if (!changed && !updateProgress) {
                return;
            }
            Context context = BaseApplication.getAppContext();
            // A max of zero or less means the size is unknown: the bar is then indeterminate while
            // running, and the percent text is left out.
            boolean known = getMax() > 0;
            boolean running = !FileDownloadStatus.isOver(state);
            // The request code is the task id, so each notification keeps its own pending intent;
            // Android 12 and later require a mutability flag.
            PendingIntent contentIntent = PendingIntent.getActivity(context, getId(),
                    new Intent(context, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Ongoing while running, so it cannot be swiped away; progress updates do not alert
            // again.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(getTitle())
                    .setContentIntent(contentIntent)
                    .setOnlyAlertOnce(true)
                    .setOngoing(running)
                    .setProgress(known ? getMax() : 0, known ? getProgress() : 0, running && !known);
            if (known) {
                // Computed in long so that large progress values cannot overflow int; 512 of 2048
                // gives 25%.
                builder.setContentText(String.format(Locale.ENGLISH, "%d%%", (int) (100L * getProgress() / getMax())));
            }
            getManager().notify(getId(), builder.build());
        }
    }
}
