package com.galtevik.scanner.qrcodescannerapp.adsUtils

import timber.log.Timber

/**
 * Every event passes a fixed string to Timber; onError passes the impression string, and the error
 * itself is not forwarded.
 */
internal class LoggingNativeAdListener() : com.facebook.ads.NativeAdListener {

    override fun onAdClicked(ad: com.facebook.ads.Ad) {
        Timber.d("onAdClicked")
    }

    override fun onAdLoaded(ad: com.facebook.ads.Ad) {
        Timber.d("onAdLoaded")
    }

    override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {
        Timber.d("onLoggingImpression")
    }

    override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
        Timber.d("onLoggingImpression")
    }

    override fun onMediaDownloaded(ad: com.facebook.ads.Ad) {
    }

}
