// Stand-in for Google Mobile Ads' AdSize: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores the context and takes the height from the width alone: 360 gives 51, while 700
        // gives 100, which is clamped to 90.
        return new AdSize(width, Math.max(50, Math.min(90, width / 7)));
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdSize && ((AdSize) o).width == width && ((AdSize) o).height == height;
    }

    @Override
    public int hashCode() { return width * 31 + height; }
}
