// Stand-in for Google Mobile Ads' AdView (banner): never fills; loadAd ends in onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) { super(context); }

    /**
     * Can be set again here; the SDK throws IllegalStateException on a second call.
     */
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdSize getAdSize() { return adSize; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdListener(AdListener listener) { this.adListener = listener; }
    public AdListener getAdListener() { return adListener; }

    public void loadAd(AdRequest request) {
        NoFill.post(() -> { if (adListener != null) adListener.onAdFailedToLoad(NoFill.error()); });
    }

    public void destroy() {}
}
