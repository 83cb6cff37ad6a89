package okhttp3;

/**
 * The project's own holder of the remote-config key names of the encrypted endpoint URLs (a:
 * sources, c: report, d: more settings), under the library package name that the obfuscator gave
 * it. The names are hidden values that are not in the sources, so these hold none.
 */
public class ae {
    /**
     * Each field stays null until something assigns it; nothing in this class sets them.
     */
    public static String a;
    public static String c;
    public static String d;
}
