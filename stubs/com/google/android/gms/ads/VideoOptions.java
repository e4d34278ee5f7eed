// Stand-in for Google Mobile Ads' VideoOptions: no ad ever fills, so no option changes anything.
package com.google.android.gms.ads;

public final class VideoOptions {
    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) { return this; }
        public VideoOptions build() { return new VideoOptions(); }
    }
}
