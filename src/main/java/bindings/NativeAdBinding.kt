package bindings

import com.google.android.gms.ads.nativead.NativeAdView

/** A native ad slot: its root and the NativeAdView that holds the assets (the same view here). */
class NativeAdBinding(val root: NativeAdView, val nativeAdView: NativeAdView)
