// Stand-in for the old Google Mobile Ads InterstitialAd: never fills, so it is never loaded and
// loadAd ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {}

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener listener) { this.adListener = listener; }
    public AdListener getAdListener() { return adListener; }
    public boolean isLoading() { return false; }
    public boolean isLoaded() { return false; }

    public void loadAd(AdRequest request) {
        NoFill.post(() -> { if (adListener != null) adListener.onAdFailedToLoad(NoFill.error()); });
    }

    public void show() {}
}
