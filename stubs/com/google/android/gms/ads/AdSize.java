// Stands in for Google Mobile Ads' AdSize (com.google.android.gms.ads.AdSize): a size in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.TypedValue;

public final class AdSize {
    // Full width, automatic height.
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;

    // Only the width is ever read.
    public AdSize(int width, int height) {
        this.width = width;
    }

    public int getWidthInPixels(Context context) {
        // SMART_BANNER gives -1 dp here (-3 px at density 3), not the screen width that Google
        // Mobile Ads returns.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width, context.getResources().getDisplayMetrics());
    }
}
