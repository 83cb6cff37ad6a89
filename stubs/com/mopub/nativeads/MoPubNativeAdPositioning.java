// Stands in for MoPub's MoPubNativeAdPositioning (com.mopub.nativeads): the stand-in placer fills no
// position, so the positions are accepted and dropped.
package com.mopub.nativeads;

public class MoPubNativeAdPositioning {

    public static class MoPubClientPositioning {
        public MoPubClientPositioning addFixedPosition(int position) {
            return this;
        }
    }
}
