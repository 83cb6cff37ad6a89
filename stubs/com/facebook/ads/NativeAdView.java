// Stands in for Facebook Audience Network's NativeAdView (com.facebook.ads.NativeAdView): the
// stand-in makes no NativeAd, so there is never one to render.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeAdView {

    public enum Type {
        HEIGHT_300
    }

    public static View render(Context context, NativeAd ad, Type type) {
        throw new UnsupportedOperationException("The Audience Network stand-in has no ads to render");
    }
}
