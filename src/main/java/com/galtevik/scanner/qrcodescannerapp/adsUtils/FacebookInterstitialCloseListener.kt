package com.galtevik.scanner.qrcodescannerapp.adsUtils

import n.a.a

/**
 * Runs the callback on error or on dismissal, so the caller continues whether or not the
 * interstitial was seen. The other events only pass a string to a.a.
 */
internal class FacebookInterstitialCloseListener(
    private val callback: () -> Unit
) : com.facebook.ads.InterstitialAdListener {

    override fun onAdClicked(ad: com.facebook.ads.Ad) {
        a.a("onAdClicked")
    }

    override fun onAdLoaded(ad: com.facebook.ads.Ad) {
        a.a("onAdLoaded")
    }

    override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {
        callback()
        a.a("onError : ${error?.getErrorMessage()}")
    }

    override fun onInterstitialDismissed(ad: com.facebook.ads.Ad) {
        callback()
        a.a("onLoggingImpression")
    }

    override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad) {
        a.a("onLoggingImpression")
    }

    override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
        a.a("onLoggingImpression")
    }
}
