// Stand-in for Google Mobile Ads' nativead.NativeAdOptions.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    public static final class Builder {
        private final NativeAdOptions options = new NativeAdOptions();

        /**
         * Ignored like the placement; the real builder keeps both.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) { return this; }
        public Builder setAdChoicesPlacement(int placement) { return this; }
        public NativeAdOptions build() { return options; }
    }
}
