// Stand-in for the old Google Mobile Ads formats.NativeAd.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();
        public abstract Uri getUri();
    }
}
