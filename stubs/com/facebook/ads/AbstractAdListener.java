// Stands in for Facebook Audience Network's AbstractAdListener (com.facebook.ads): an AdListener
// whose callbacks do nothing.
package com.facebook.ads;

public abstract class AbstractAdListener implements AdListener {

    @Override
    public void onError(Ad ad, AdError error) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }
}
