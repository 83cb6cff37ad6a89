// Stands in for Facebook Audience Network's NativeAdsManager (com.facebook.ads.NativeAdsManager): each
// load ends, posted on the main looper, in the listener's onAdError with AdError.NO_FILL, and it
// has no ad to hand out.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeAdsManager {
    private Listener listener;

    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds(NativeAd.MediaCacheFlag mediaCacheFlag) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdError(AdError.NO_FILL);
            }
        });
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public void disableAutoRefresh() {
    }

    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError error);
    }
}
