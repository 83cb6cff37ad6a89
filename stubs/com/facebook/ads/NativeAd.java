// Stands in for Facebook Audience Network's NativeAd (com.facebook.ads.NativeAd); the stand-in serves
// no ads, so none is ever made.
package com.facebook.ads;

public class NativeAd implements Ad {

    public enum MediaCacheFlag {
        ALL
    }

    public void destroy() {
    }
}
