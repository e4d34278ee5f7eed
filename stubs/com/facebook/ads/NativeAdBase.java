// Stand-in for Audience Network's NativeAdBase: no ad ever fills. loadAd with a config built by
// buildLoadAdConfig().withAdListener(..).build() ends in the listener's onError(NO_FILL) on the
// main thread; loadAd() without a config has no listener to tell.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class NativeAdBase implements Ad {
    private final String placementId;

    protected NativeAdBase(Context context, String placementId) {
        this.placementId = placementId;
    }

    public interface NativeAdLoadConfigBuilder {
        NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener);
        NativeLoadAdConfig build();
    }

    public interface NativeLoadAdConfig {
    }

    private static final class Config implements NativeAdLoadConfigBuilder, NativeLoadAdConfig {
        NativeAdListener listener;

        @Override
        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public NativeLoadAdConfig build() { return this; }
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() { return new Config(); }

    /**
     * Ignores the call, where Audience Network requests an ad.
     */
    public void loadAd() {}

    public void loadAd(NativeLoadAdConfig config) {
        NativeAdListener listener = config instanceof Config ? ((Config) config).listener : null;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(this, AdError.NO_FILL));
        }
    }

    @Override public String getPlacementId() { return placementId; }
    @Override public boolean isAdInvalidated() { return false; }
    @Override public void destroy() {}

    /**
     * Always false here, while Audience Network reports true once an ad has loaded; the getters
     * below likewise always give false or null.
     */
    public boolean isAdLoaded() { return false; }
    public boolean hasCallToAction() { return false; }
    public String getAdCallToAction() { return null; }
    public String getAdvertiserName() { return null; }
    public String getAdHeadline() { return null; }
    public String getAdBodyText() { return null; }
    public void unregisterView() {}
}
