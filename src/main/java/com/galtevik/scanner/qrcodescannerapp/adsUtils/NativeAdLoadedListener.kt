package com.galtevik.scanner.qrcodescannerapp.adsUtils

import com.google.android.gms.ads.formats.UnifiedNativeAd

import kotlin.jvm.internal.Ref

/**
 * Keeps the newest AdMob native ad in the shared holder, calling destroy() on the previous one before
 * replacing it.
 */
internal class NativeAdLoadedListener(
    private val holder: Ref.ObjectRef<UnifiedNativeAd?>,
    private val manager: AdmobAdsManager
) : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

    override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {
        holder.element?.destroy()
        holder.element = nativeAd
        manager.isAdmobLoaded = true
    }
}
