// Stand-in for Audience Network's AudienceNetworkAds: initialising does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {}

    public static boolean isInitialized(Context context) { return true; }
}
