// Stand-in for the old Google Mobile Ads formats.UnifiedNativeAd (never created: no ad fills).
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

/**
 * Declares fewer getters than the real class, for example no price or store.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract String getAdvertiser();
    public abstract NativeAd.Image getIcon();
    public abstract MediaContent getMediaContent();
    public abstract VideoController getVideoController();
    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
