// Stands in for Facebook Audience Network's AdListener (com.facebook.ads.AdListener): the stand-in
// serves no ads, so it only ever calls onError with AdError.NO_FILL.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);
}
