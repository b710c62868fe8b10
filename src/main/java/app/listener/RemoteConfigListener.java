/*
 * A single callback, onConfigUpdated, for code that reacts to fresh remote config.
 */
package app.listener;

public interface RemoteConfigListener {
    void onConfigUpdated();
}
