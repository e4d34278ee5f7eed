package com.galtevik.scanner.qrcodescannerapp.adsUtils

import android.view.View
import android.widget.FrameLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener

import n.a.a

/**
 * Shows the banner container and hides the shimmer on l(). On load failure only the container is
 * hidden; the shimmer is left as it is.
 */
internal class BannerAdListener(
    private val layout: FrameLayout,
    private val shimmerLayout: ShimmerFrameLayout
) : AdListener() {

    override fun f() {
        super.f()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        layout.visibility = View.GONE
        a.a("onAdFailedToLoad")
        super.onAdFailedToLoad(errorCode)
    }

    override fun i() {
        a.a("onAdImpression")
        super.i()
    }

    override fun j() {
        a.a("onAdLeftApplication")
        super.j()
    }

    override fun k() {
        super.k()
    }

    override fun l() {

        a.a("onAdLoaded")
        shimmerLayout.a()
        shimmerLayout.d()
        shimmerLayout.visibility = View.GONE
        layout.visibility = View.VISIBLE
        super.l()
    }

    override fun m() {
        super.m()
    }
}
