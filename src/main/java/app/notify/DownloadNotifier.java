/*
 * Bridges file download callbacks to notification items kept in a NotifyCache. A pending task gets
 * an item from createItem, which is stored; started, retry and pending copy the task's status into
 * its item, and progress goes to the subclass. paused, error and completed update the state, then
 * take the item out of the cache and cancel its notification unless shouldKeep keeps it.
 * shouldIgnore lets a subclass skip tasks entirely.
 */
package app.notify;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

public abstract class DownloadNotifier extends FileDownloadListener {
    public final NotifyCache cache;

    public DownloadNotifier(NotifyCache cache) {
        // Fails at construction, since every handler below dereferences cache.
        if (cache == null) throw new IllegalArgumentException("helper must not be null!");
        this.cache = cache;
    }

    //创建一个item
    public abstract NotifyItem createItem(BaseDownloadTask task);

    //更新进度
    public abstract void onProgress(BaseDownloadTask task, int progress, int max);

    public abstract boolean shouldKeep(BaseDownloadTask task, NotifyItem item);

    //忽略处理
    public boolean shouldIgnore(BaseDownloadTask task) {
        return false;
    }

    @Override
    public void blockComplete(BaseDownloadTask task) {

    }

    @Override
    public void warn(BaseDownloadTask task) {

    }

    @Override
    public void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {
        super.retry(task, e, retryingTimes, soFarBytes);
        syncState(task);
    }

    @Override
    public void started(BaseDownloadTask task) {
        super.started(task);
        syncState(task);
    }

    @Override
    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        // The item has to be stored before syncState, because updateState does nothing for an
        // unknown id.
        addItem(task);
        syncState(task);
    }

    @Override
    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        updateNotification(task);
    }

    @Override
    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        onProgress(task, soFarBytes, totalBytes);
    }

    public void syncState(BaseDownloadTask task) {
        if (shouldIgnore(task)) return;
        //同步task任务的状态，保证任务item从task同步下来正确的状态。
        cache.updateState(task.getId(), task.getStatus());
    }

    public void addItem(BaseDownloadTask task) {
        if (shouldIgnore(task)) return;
        final NotifyItem item = createItem(task);
        if (item != null) {
            cache.put(item);
        }
    }

    @Override
    public void error(BaseDownloadTask task, Throwable e) {
        updateNotification(task);
    }

    @Override
    public void completed(BaseDownloadTask task) {
        updateNotification(task);
    }

    public void updateNotification(BaseDownloadTask task) {
        if (shouldIgnore(task)) return;
        //同步task任务的状态，保证任务item从task同步下来正确的状态。
        cache.updateState(task.getId(), task.getStatus());
        //判断item是否还需要保留在当前通知中，如果不需要保留，则取消显示。
        NotifyItem item = cache.remove(task.getId());
        // shouldKeep receives null when the task never had a cached item.
        if (!shouldKeep(task, item)) {//是否保留
            if (item != null) item.cancel();
        }
    }
}
