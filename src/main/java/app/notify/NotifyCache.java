/*
 * Keeps notification items in a SparseArray keyed by task id, pushes download states into them,
 * and cancels them one at a time or all at once.
 */
package app.notify;

import android.util.SparseArray;

/***
 * 通知Item 管理
 */
public class NotifyCache<T extends NotifyItem> {

    public final SparseArray<T> items = new SparseArray<>();

    public NotifyCache() {
    }

    public void updateState(int id, int state) {
        T item = get(id);
        if (item == null) return;
        // The state is recorded as pending, then refresh(false) renders it without a progress
        // update.
        item.setPendingState(state);
        item.refresh(false);
    }

    public boolean contains(int id) {
        return get(id) != null;
    }

    public void put(T item) {
        items.remove(item.getId());
        items.put(item.getId(), item);
    }

    public T get(int taskId) {
        return items.get(taskId);
    }

    public T remove(int taskId) {
        T item = get(taskId);
        if (item != null) {
            items.remove(taskId);
            return item;
        }
        return null;
    }

    public void cancelAll() {
        // Cancels from a copy taken before clearing, so the array is already empty when the first
        // cancel runs.
        final SparseArray<T> clone = items.clone();
        items.clear();
        for (int index = 0; index < clone.size(); index++) {
            T item = clone.get(clone.keyAt(index));
            item.cancel();
        }
    }
}
