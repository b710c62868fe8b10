package app;

/**
 * Static settings the application writes at start.
 */
public class AppConfig {
    public static boolean enabled;
}
