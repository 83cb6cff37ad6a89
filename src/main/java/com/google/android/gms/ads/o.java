package com.google.android.gms.ads;

/**
 * The project's own holder of a hidden value (used by AdCreativeView and AccountUpgradeConfig),
 * under the library package name that the obfuscator gave it. The value is not in the sources, so
 * this holds none.
 */
public class o {
    /**
     * Nothing here assigns it, so it reads null until other code sets it. Readers must handle
     * null.
     */
    public static String a;
}
