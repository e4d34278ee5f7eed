// Stand-in for Google Mobile Ads' AdListener (old and new API events). The LoadAdError form of
// onAdFailedToLoad reaches the int form too, as on SDKs that had both.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdFailedToLoad(LoadAdError error) { onAdFailedToLoad(error.getCode()); }
    public void onAdLeftApplication() {}
    public void onAdOpened() {}
    public void onAdLoaded() {}
    public void onAdClicked() {}
    public void onAdImpression() {}
}
