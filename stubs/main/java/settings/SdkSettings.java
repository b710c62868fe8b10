/*
 * Stand-in for a server-backed SDK's settings holder: the plain values the application writes.
 */
package settings;

public class SdkSettings {
    public static int mode;
    public static int level;
    public static int retries;
    public static boolean enabled;
}
