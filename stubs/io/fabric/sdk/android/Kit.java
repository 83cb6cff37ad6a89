// Stands in for Fabric's Kit (io.fabric.sdk.android.Kit): what Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
