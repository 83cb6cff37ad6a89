// Stands in for MoPub's SdkInitializationListener (com.mopub.common): the type MoPub.initializeSdk
// takes; the project passes none.
package com.mopub.common;

public interface SdkInitializationListener {
}
