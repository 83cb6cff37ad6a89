// Stands in for Google Mobile Ads' NativeAd (com.google.android.gms.ads.formats.NativeAd) and its
// Image; the stand-in serves no ads, so none is ever made.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
