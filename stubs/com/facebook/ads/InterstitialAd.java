// Stand-in for Audience Network's InterstitialAd: never fills. loadAd with a config built by
// buildLoadAdConfig().withAdListener(..).build() ends in onError(NO_FILL) on the main thread; it
// is never loaded, so show() does nothing.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final String placementId;

    public InterstitialAd(Context context, String placementId) { this.placementId = placementId; }

    public interface InterstitialAdLoadConfigBuilder {
        InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener);
        InterstitialLoadAdConfig build();
    }

    public interface InterstitialLoadAdConfig {
    }

    private static final class Config implements InterstitialAdLoadConfigBuilder, InterstitialLoadAdConfig {
        InterstitialAdListener listener;

        @Override
        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public InterstitialLoadAdConfig build() { return this; }
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() { return new Config(); }

    /**
     * Starts no load and calls no listener, while the SDK's loadAd() starts a load.
     */
    public void loadAd() {}

    public void loadAd(InterstitialLoadAdConfig config) {
        InterstitialAdListener listener = config instanceof Config ? ((Config) config).listener : null;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }

    public boolean isAdLoaded() { return false; }
    public boolean show() { return false; }

    @Override public String getPlacementId() { return placementId; }
    @Override public boolean isAdInvalidated() { return false; }
    @Override public void destroy() {}
}
