package com.google.android.gms.analytics;

/**
 * The project's own holder of the remote-config key name of the encrypted analytics tracking id
 * (GoogleAnalyticsHelper), under the library package name that the obfuscator gave it. The name is
 * not in the sources, so this holds none.
 */
public class g {
    /**
     * Nothing here assigns it, so it reads null until other code sets it. Readers must handle
     * null.
     */
    public static String a;
}
