// Stands in for MoPub's MoPubNativeAdLoadedListener (com.mopub.nativeads); the stand-in placer fills
// no position, so it is never called.
package com.mopub.nativeads;

public interface MoPubNativeAdLoadedListener {
    void onAdLoaded(int position);

    void onAdRemoved(int position);
}
