// Stands in for MoPub's MoPubStreamAdPlacer (com.mopub.nativeads.MoPubStreamAdPlacer): no ad is
// available, so, as with the real placer when nothing fills, no position is filled, the listener
// is not called and there is no ad data or view at any position.
package com.mopub.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class MoPubStreamAdPlacer {

    public MoPubStreamAdPlacer(Activity activity, MoPubNativeAdPositioning.MoPubClientPositioning adPositioning) {
    }

    public void setAdLoadedListener(MoPubNativeAdLoadedListener listener) {
    }

    public void setItemCount(int originalCount) {
    }

    public void registerAdRenderer(MoPubStaticNativeAdRenderer adRenderer) {
    }

    public void loadAds(String adUnitId) {
    }

    public Object getAdData(int position) {
        return null;
    }

    public View getAdView(int position, View convertView, ViewGroup parent) {
        return null;
    }

    public void destroy() {
    }
}
