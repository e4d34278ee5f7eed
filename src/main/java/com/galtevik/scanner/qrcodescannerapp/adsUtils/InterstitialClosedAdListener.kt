package com.galtevik.scanner.qrcodescannerapp.adsUtils

import com.google.android.gms.ads.AdListener

import n.a.a

/**
 * Runs the callback on f() and on load failure, so the caller continues in both cases.
 */
class InterstitialClosedAdListener(
    private val callback: () -> Unit
) : AdListener() {

    override fun f() {
        a.a("onAdClosed")
        callback()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        callback()
    }

    override fun j() {
        a.a("onAdLeftApplication")
    }

    override fun l() {
        a.a("onAdLoaded")
    }

    override fun m() {
        a.a("onAdOpened")
    }
}
