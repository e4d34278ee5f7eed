package com.galtevik.scanner.qrcodescannerapp.adsUtils

import com.google.android.gms.ads.AdListener

import timber.log.Timber

/**
 * Runs the callback on onAdClosed() and on load failure, so the caller continues in both cases.
 */
class InterstitialClosedAdListener(
    private val callback: () -> Unit
) : AdListener() {

    override fun onAdClosed() {
        Timber.d("onAdClosed")
        callback()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        callback()
    }

    override fun onAdLeftApplication() {
        Timber.d("onAdLeftApplication")
    }

    override fun onAdLoaded() {
        Timber.d("onAdLoaded")
    }

    override fun onAdOpened() {
        Timber.d("onAdOpened")
    }
}
