package vn.dorvemex.core.util;

import android.util.Log;

public class Logger {

    /**
     * Read once when Logger loads, so configure() called after that does not change this tag.
     */
    public static final String defaultTag = LogConfig.getTag();

    public static int debug(String tag, String message) {
        // Returns 0 when logging is disabled, otherwise the value from Log.d.
        return isLoggable(tag, Log.DEBUG) ? Log.d(tag, message) : 0;
    }

    /**
     * Log an error message using a formatted string.  The formatting can be
     * useful to keep message construction compact.
     *
     * @param tag  The tag to send the message to.
     * @param msg  A format string for the error message.
     * @param args Arguments to the format string.
     * @return The number of bytes written.
     */
    public static int errorFormat(String tag, String msg, Object... args) {
        // Formatting runs only when logging is enabled, so disabled logging skips the
        // String.format cost.
        return isLoggable(tag, Log.ERROR) ? Log.e(tag, String.format(msg, args)) : 0;
    }

    /**
     * Tells whether logging is enabled in {@link LogConfig} and the level is at least
     * {@link Log#VERBOSE}.
     *
     * @param tag   the tag to send the message to (not checked)
     * @param level {@link Log#DEBUG}, {@link Log#INFO}, etc.
     * @return true if the level is enabled
     */
    public static boolean isLoggable(String tag, int level) {
        // Every standard level is at least VERBOSE, so this is decided by the enabled flag alone;
        // the tag is ignored.
        return LogConfig.isEnabled() && Log.VERBOSE <= level;
    }

    public static int info(String tag, String message) {
        return isLoggable(tag, Log.INFO) ? Log.i(tag, message) : 0;
    }

    public static int warn(String tag, String message) {
        return isLoggable(tag, Log.WARN) ? Log.w(tag, message) : 0;
    }

    public static int error(String tag, String message) {
        return isLoggable(tag, Log.ERROR) ? Log.e(tag, message) : 0;
    }

}
