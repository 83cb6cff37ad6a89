// Stands in for MoPub's DefaultBannerAdListener (com.mopub.mobileads): a banner listener whose
// callbacks do nothing.
package com.mopub.mobileads;

public class DefaultBannerAdListener implements MoPubView.BannerAdListener {

    @Override
    public void onBannerLoaded(MoPubView banner) {
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
    }
}
