// Stands in for Facebook Audience Network's AdSize (com.facebook.ads.AdSize); the stand-in banner
// shows nothing, so a size carries nothing.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
