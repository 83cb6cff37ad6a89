// Stands in for Fabric (io.fabric.sdk.android.Fabric): there is no crash reporting service, so the
// kits are accepted and dropped.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric instance = new Fabric();

    public static Fabric with(Context context, Kit... kits) {
        return instance;
    }
}
