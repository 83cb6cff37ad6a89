// Stands in for the MoPub SDK's entry point (com.mopub.common.MoPub): there is no ad server to start
// with, so initializing does nothing.
package com.mopub.common;

import android.content.Context;

public class MoPub {

    public static void initializeSdk(Context context, SdkConfiguration sdkConfiguration, SdkInitializationListener sdkInitializationListener) {
    }
}
