/*
 * Base for one download notification: holds its id, title, tag and progress, plus an applied and a
 * pending state that decide when render is told the state changed.
 */
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

import com.android.vd.BaseApplication;

public abstract class NotifyItem {

    public String title;
    public String tag;
    public int id;
    public int progress;
    public int max;
    public int appliedState = 0; //通知已经同步到的状态
    public int pendingState = 0; //通知等待同步到的状态
    public NotificationManager manager;

    public NotifyItem(int id, String title, String tag) {
        this.id = id;
        this.title = title;
        this.tag = tag;
    }

    public void cancel() {
        getManager().cancel(id);
    }

    public String getTag() {
        return tag;
    }

    public int getId() {
        return id;
    }

    /**
     * Looked up once from the application context, then reused.
     */
    public NotificationManager getManager() {
        if (manager == null) {
            manager = (NotificationManager) BaseApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    public int getProgress() {
        return progress;
    }

    public String getTitle() {
        return title;
    }

    public int getMax() {
        return max;
    }

    public void setPendingState(int state) {
        pendingState = state;
    }

    public int applyPending() {
        appliedState = pendingState;
        return appliedState;
    }

    public boolean hasPendingChange() {
        return appliedState != pendingState;
    }

    /**
     * hasPendingChange is evaluated before applyPending copies the pending state over, so render
     * learns whether this call changed it; e.g. pending 3 over applied 2 renders changed=true, and
     * an immediate second refresh renders false.
     */
    public void refresh(boolean forceUpdate) {
        render(hasPendingChange(), applyPending(), forceUpdate);
    }

    /**
     * Progress updates pass true as render's third argument, while state updates from the cache
     * pass false.
     */
    public void update(int progress, int max) {
        this.progress = progress;
        this.max = max;
        refresh(true);
    }

    public abstract void render(boolean changed, int state, boolean updateProgress);
}
