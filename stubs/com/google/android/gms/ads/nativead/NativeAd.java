// Stand-in for Google Mobile Ads' nativead.NativeAd (never created: no ad fills).
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.MediaContent;

/**
 * Declares fewer getters than the real class, for example no price, store or images.
 */
public abstract class NativeAd {
    public abstract String getHeadline();
    public abstract String getBody();
    public abstract String getCallToAction();
    public abstract String getAdvertiser();
    public abstract Image getIcon();
    public abstract MediaContent getMediaContent();
    public abstract void destroy();

    public abstract static class Image {
        public abstract Drawable getDrawable();
        public abstract Uri getUri();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
