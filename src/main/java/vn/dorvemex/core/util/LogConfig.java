/*
 * Holds the process-wide log tag and on/off switch that Logger checks, though Logger copies the
 * tag into defaultTag only once, at load.
 */
package vn.dorvemex.core.util;

public class LogConfig {

    private static String tag = "DreamCore";

    private static boolean enabled = true;

    public static String getTag() {
        return tag;
    }

    public static void configure(String tag, boolean enabled) {
        LogConfig.tag = tag;
        LogConfig.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

}
