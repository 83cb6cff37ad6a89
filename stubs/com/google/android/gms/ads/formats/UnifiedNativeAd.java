// Stands in for Google Mobile Ads' UnifiedNativeAd (com.google.android.gms.ads.formats.
// UnifiedNativeAd); the stand-in serves no ads, so none is ever made and the listener is not called.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract NativeAd.Image getIcon();

    public abstract String getAdvertiser();

    public abstract String getBody();

    public abstract List<NativeAd.Image> getImages();

    public abstract String getCallToAction();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
