// Stand-in helper for Google Mobile Ads: no ad ever fills; failures are reported later on the
// main thread, as the SDK reports them.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    private NoFill() {}

    public static LoadAdError error() { return LoadAdError.noFill(); }

    public static void post(Runnable report) { new Handler(Looper.getMainLooper()).post(report); }
}
