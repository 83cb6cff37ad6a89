// Stands in for MoPub's NativeAd (com.mopub.nativeads.NativeAd); the stand-in serves no ads, so none
// is ever made.
package com.mopub.nativeads;

public class NativeAd {

    public void destroy() {
    }
}
