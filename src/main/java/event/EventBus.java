/*
 * Holds one shared list of subscribers. register skips an object already present (by equals) and
 * unregister removes it.
 */
package event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the screens registered for app-wide events.
 */
public class EventBus {
    public static final EventBus instance = new EventBus();

    /**
     * A synchronized wrapper, so each single call on the list holds its lock.
     */
    public final List<Object> subscribers = Collections.synchronizedList(new ArrayList<>());

    public static EventBus getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // A repeated register is ignored, so one unregister is enough to remove the subscriber.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }
}
