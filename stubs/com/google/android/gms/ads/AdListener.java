// Stands in for Google Mobile Ads' AdListener (com.google.android.gms.ads.AdListener): the stand-in
// serves no ads, so it only ever calls onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }

    public void onAdImpression() {
    }
}
