// Stand-in for Google Mobile Ads' interstitial.InterstitialAd: never fills, so load always ends in
// onAdFailedToLoad and no instance is ever handed out.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.NoFill;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        NoFill.post(() -> callback.onAdFailedToLoad(NoFill.error()));
    }

    public abstract String getAdUnitId();
    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);
    public abstract FullScreenContentCallback getFullScreenContentCallback();
    public abstract void show(Activity activity);
}
