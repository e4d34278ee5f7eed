// Stand-in for the old Google Mobile Ads formats.NativeAdOptions.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    public static final int ADCHOICES_TOP_LEFT = 0;
    public static final int ADCHOICES_TOP_RIGHT = 1;
    public static final int ADCHOICES_BOTTOM_RIGHT = 2;
    public static final int ADCHOICES_BOTTOM_LEFT = 3;
    public static final int ORIENTATION_ANY = 0;

    public static final class Builder {
        private final NativeAdOptions options = new NativeAdOptions();

        /**
         * Ignored, as are the other setters; the real builder keeps each option.
         */
        public Builder setVideoOptions(VideoOptions videoOptions) { return this; }
        public Builder setAdChoicesPlacement(int placement) { return this; }
        public Builder setImageOrientation(int orientation) { return this; }
        public NativeAdOptions build() { return options; }
    }
}
