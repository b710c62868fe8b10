package app.notify;

import z3.a_2;
import z3.i_2;

public abstract class DownloadNotifier extends i_2 {
    public final NotifyCache cache;

    public DownloadNotifier(NotifyCache cache) {
        if (cache == null) throw new IllegalArgumentException("helper must not be null!");
        this.cache = cache;
    }

    //创建一个item
    public abstract NotifyItem createItem(a_2 task);

    //更新进度
    public abstract void onProgress(a_2 task, int progress, int max);

    public abstract boolean shouldKeep(a_2 task, NotifyItem item);

    //忽略处理
    public boolean shouldIgnore(a_2 task) {
        return false;
    }

    @Override
    public void a(a_2 task) {

    }

    @Override
    public void k(a_2 task) {

    }

    @Override
    public void i(a_2 task, Throwable e, int fetchSpeed, int retryingTimes) {
        super.i(task, e, fetchSpeed, retryingTimes);
        syncState(task);
    }

    @Override
    public void j(a_2 task) {
        super.j(task);
        syncState(task);
    }

    @Override
    public void g(a_2 task, int blockCount, int currentOffset) {
        addItem(task);
        syncState(task);
    }

    @Override
    public void f(a_2 task, int fetchSpeed, int currentOffset) {
        updateNotification(task);
    }

    @Override
    public void h(a_2 task, int currentOffset, int totalLength) {
        onProgress(task, currentOffset, totalLength);
    }

    public void syncState(a_2 task) {
        if (shouldIgnore(task)) return;
        //同步task任务的状态，保证任务item从task同步下来正确的状态。
        cache.updateState(task.getId(), task.a());
    }

    public void addItem(a_2 task) {
        if (shouldIgnore(task)) return;
        final NotifyItem item = createItem(task);
        if (item != null) {
            cache.put(item);
        }
    }

    @Override
    public void d(a_2 task, Throwable e) {
        updateNotification(task);
    }

    @Override
    public void b(a_2 task) {
        updateNotification(task);
    }

    public void updateNotification(a_2 task) {
        if (shouldIgnore(task)) return;
        //同步task任务的状态，保证任务item从task同步下来正确的状态。
        cache.updateState(task.getId(), task.a());
        //判断item是否还需要保留在当前通知中，如果不需要保留，则取消显示。
        NotifyItem item = cache.remove(task.getId());
        if (!shouldKeep(task, item)) {//是否保留
            if (item != null) item.cancel2();
        }
    }
}
