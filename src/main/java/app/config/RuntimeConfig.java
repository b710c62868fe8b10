package app.config;

/**
 * Static settings the application writes at start.
 */
public class RuntimeConfig {
    public static int primaryMode;
    public static int secondaryMode;
    public static int defaultIndex;
    public static boolean enabled;
}
