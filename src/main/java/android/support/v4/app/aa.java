package android.support.v4.app;

/**
 * The project's own hidden checks, under the library package name that the obfuscator gave it.
 * Nothing in the sources says what c() to h() (run by seven taps on the drawer icon) check, so
 * none of them passes: each throws. Nothing says what a() (run by GoogleAnalyticsHelper.init at
 * start-up) does either; it does nothing.
 */
public class aa {

    /**
     * Returns at once with no side effect, so calling it at start-up, or more than once, changes
     * nothing.
     */
    public static void a() {
    }

    /**
     * c() to h() each throw IllegalStateException on every call and never return normally. A
     * caller has to catch the exception or stop there.
     */
    public static void c() {
        throw new IllegalStateException("hidden check c: not in the sources");
    }

    public static void d() {
        throw new IllegalStateException("hidden check d: not in the sources");
    }

    public static void e() {
        throw new IllegalStateException("hidden check e: not in the sources");
    }

    public static void f() {
        throw new IllegalStateException("hidden check f: not in the sources");
    }

    public static void g() {
        throw new IllegalStateException("hidden check g: not in the sources");
    }

    public static void h() {
        throw new IllegalStateException("hidden check h: not in the sources");
    }
}
