// Stands in for MoPub's SdkConfiguration (com.mopub.common.SdkConfiguration); the stand-in SDK reads
// nothing from it.
package com.mopub.common;

public class SdkConfiguration {

    public static class Builder {
        public Builder(String adUnitId) {
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}
