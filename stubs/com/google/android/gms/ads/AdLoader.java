// Stand-in for Google Mobile Ads' AdLoader (native ads, old and new API): never fills; loadAd ends
// in the listener's onAdFailedToLoad.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener adListener;

    private AdLoader(AdListener adListener) { this.adListener = adListener; }

    public boolean isLoading() { return false; }

    public void loadAd(AdRequest request) {
        NoFill.post(() -> { if (adListener != null) adListener.onAdFailedToLoad(NoFill.error()); });
    }

    public static class Builder {
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {}

        /**
         * The loaded-ad listeners here and below are dropped, since no ad ever arrives to pass to
         * them.
         */
        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) { return this; }
        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) { return this; }
        public Builder withAdListener(AdListener listener) { this.adListener = listener; return this; }
        public Builder withNativeAdOptions(NativeAdOptions options) { return this; }
        public Builder withNativeAdOptions(com.google.android.gms.ads.nativead.NativeAdOptions options) { return this; }
        public AdLoader build() { return new AdLoader(adListener); }
    }
}
