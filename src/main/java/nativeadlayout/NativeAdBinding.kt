package nativeadlayout

import com.google.android.gms.ads.nativead.NativeAdView

/** HomeActivity's native ad slot (layout home_native_ad), whose root is the NativeAdView. */
class NativeAdBinding(val nativeAdView: NativeAdView, val root: NativeAdView)
