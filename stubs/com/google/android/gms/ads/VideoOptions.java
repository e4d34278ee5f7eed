// Stand-in for Google Mobile Ads' VideoOptions.
package com.google.android.gms.ads;

public final class VideoOptions {
    private boolean startMuted = true;

    public boolean getStartMuted() { return startMuted; }

    public static final class Builder {
        private final VideoOptions options = new VideoOptions();

        public Builder setStartMuted(boolean startMuted) { options.startMuted = startMuted; return this; }
        public VideoOptions build() { return options; }
    }
}
