package com.galtevik.scanner.qrcodescannerapp.adsUtils

import n.a.a

/**
 * Every event passes a fixed string to a.a; onError passes the impression string, and the error
 * itself is not forwarded.
 */
internal class LoggingNativeAdListener() : com.facebook.ads.NativeAdListener {

    override fun onAdClicked(ad: com.facebook.ads.Ad) {
        a.a("onAdClicked")
    }

    override fun onAdLoaded(ad: com.facebook.ads.Ad) {
        a.a("onAdLoaded")
    }

    override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {
        a.a("onLoggingImpression")
    }

    override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
        a.a("onLoggingImpression")
    }

    override fun onMediaDownloaded(ad: com.facebook.ads.Ad) {
    }

}
