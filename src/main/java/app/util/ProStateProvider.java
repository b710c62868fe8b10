package app.util;

/**
 * A fragment that can claim the back press.
 */
public interface ProStateProvider {
    boolean isPro();
}
