// Stands in for Facebook Audience Network's banner (com.facebook.ads.AdView): an empty view; each load
// ends, posted on the main looper, in the listener's onError with AdError.NO_FILL.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adListener.onError(AdView.this, AdError.NO_FILL);
            }
        });
    }

    public void disableAutoRefresh() {
    }

    public void destroy() {
    }
}
