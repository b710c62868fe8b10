package app.net2;

/**
 * Registered with a Gateway.
 */
public interface Listener {
}
