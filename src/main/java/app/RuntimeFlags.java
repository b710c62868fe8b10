package app;

/**
 * Static flags the application resets at start.
 */
public class RuntimeFlags {
    public static boolean debugMode;
}
