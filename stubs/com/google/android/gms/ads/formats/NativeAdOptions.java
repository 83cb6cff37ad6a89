// Stands in for Google Mobile Ads' NativeAdOptions (com.google.android.gms.ads.formats): no ad is
// served, so the options carry nothing.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
