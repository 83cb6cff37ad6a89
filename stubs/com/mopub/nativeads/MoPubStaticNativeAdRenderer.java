// Stands in for MoPub's MoPubStaticNativeAdRenderer (com.mopub.nativeads); the stand-in placer has no
// ad to render.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer {

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
