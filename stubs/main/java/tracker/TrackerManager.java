/*
 * Stand-in for an analytics tracker SDK (server-backed, not available here): it records the
 * application it is registered with and the events it is given.
 */
package tracker;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TrackerManager {
    public static final TrackerManager instance = new TrackerManager();

    public Application application;
    public final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static TrackerManager getInstance() {
        return instance;
    }

    public void register(Application application) {
        this.application = application;
    }

    public void logEvent(String name, Bundle params) {
        events.add(name + " " + params);
    }
}
