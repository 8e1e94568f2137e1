/*
 * Keeps one process-wide flag behind static methods. The field is volatile, so a value set on one
 * thread is seen by reads on any other thread.
 */
package su.fm.finemoji.client.config;

/**
 * Global eco mode switch. While it is on, animated emoji stay on their first frame.
 */
public class EcoModeConfig {

    private static volatile boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void toggle() {
        enabled = !enabled;
    }
}
