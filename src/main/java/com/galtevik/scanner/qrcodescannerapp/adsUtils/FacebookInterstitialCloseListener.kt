package com.galtevik.scanner.qrcodescannerapp.adsUtils

import timber.log.Timber

/**
 * Runs the callback on error or on dismissal, so the caller continues whether or not the
 * interstitial was seen. The other events only pass a string to Timber.
 */
internal class FacebookInterstitialCloseListener(
    private val callback: () -> Unit
) : com.facebook.ads.InterstitialAdListener {

    override fun onAdClicked(ad: com.facebook.ads.Ad) {
        Timber.d("onAdClicked")
    }

    override fun onAdLoaded(ad: com.facebook.ads.Ad) {
        Timber.d("onAdLoaded")
    }

    override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {
        callback()
        Timber.d("onError : ${error?.getErrorMessage()}")
    }

    override fun onInterstitialDismissed(ad: com.facebook.ads.Ad) {
        callback()
        Timber.d("onLoggingImpression")
    }

    override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad) {
        Timber.d("onLoggingImpression")
    }

    override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
        Timber.d("onLoggingImpression")
    }
}
