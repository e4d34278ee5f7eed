/*
 * Keeps a banner container and its shimmer placeholder in step with an AdMob banner's load result;
 * showAdmobBannerAd attaches it right after starting the load.
 */
package com.galtevik.scanner.qrcodescannerapp.adsUtils

import android.view.View
import android.widget.FrameLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener

import timber.log.Timber

/**
 * Shows the banner container and hides the shimmer on onAdLoaded(). On load failure only the container is
 * hidden; the shimmer is left as it is.
 */
internal class BannerAdListener(
    private val layout: FrameLayout,
    private val shimmerLayout: ShimmerFrameLayout
) : AdListener() {

    /**
     * Overrides that only call super, like this one, leave AdListener's default behaviour
     * unchanged.
     */
    override fun onAdClosed() {
        super.onAdClosed()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        layout.visibility = View.GONE
        Timber.d("onAdFailedToLoad")
        super.onAdFailedToLoad(errorCode)
    }

    override fun onAdImpression() {
        Timber.d("onAdImpression")
        super.onAdImpression()
    }

    override fun onAdLeftApplication() {
        Timber.d("onAdLeftApplication")
        super.onAdLeftApplication()
    }

    override fun onAdClicked() {
        super.onAdClicked()
    }

    /**
     * The shimmer is stopped and taken out of layout before the container is made visible.
     */
    override fun onAdLoaded() {

        Timber.d("onAdLoaded")
        shimmerLayout.stopShimmer()
        shimmerLayout.hideShimmer()
        shimmerLayout.visibility = View.GONE
        layout.visibility = View.VISIBLE
        super.onAdLoaded()
    }

    override fun onAdOpened() {
        super.onAdOpened()
    }
}
