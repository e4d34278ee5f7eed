/*
 * Ends an AdMob full native load started by showAdmobNative, reading the ad that
 * NativeAdLoadedListener put in the shared holder. On success it hides the shimmer, reports the ad
 * and inflates it with admobLayoutView. On failure it either starts one Facebook attempt with
 * fallback turned off, or hides both views and reports false.
 */
package com.galtevik.scanner.qrcodescannerapp.adsUtils

import android.app.Activity
import android.view.View
import android.widget.FrameLayout

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.UnifiedNativeAd

import kotlin.jvm.internal.Ref

import timber.log.Timber

class NativeAdFallbackListener(
    private val holder: Ref.ObjectRef<UnifiedNativeAd?>,
    private val manager: AdmobAdsManager,
    private val activity: Activity,
    private val layout: FrameLayout,
    private val shimmerLayout: ShimmerFrameLayout?,
    private val admobNativeID: String,
    private val isOtherAdNetwork: Boolean?,
    private val facebookLayoutView: Int?,
    private val admobLayoutView: Int?,
    private val facebookNativeID: String,
    private val callback: (Any?, Boolean) -> Unit
) : AdListener() {

    override fun onAdFailedToLoad(errorCode: Int) {
        Timber.d("onAdFailedToLoad : $errorCode")
        try {
            if (isOtherAdNetwork!!) {
                // A null facebookLayoutView skips the Facebook attempt without hiding the views or
                // calling the callback.
                facebookLayoutView?.let {
                    manager.showFacebookNativeAd(
                        activity, layout, shimmerLayout, it,
                        admobLayoutView, facebookNativeID, admobNativeID, false, callback
                    )
                }
            } else {
                shimmerLayout?.hideShimmer()
                shimmerLayout?.stopShimmer()
                shimmerLayout?.visibility = View.GONE
                layout.visibility = View.GONE
                callback(holder.element, false)
            }
        } catch (e: Exception) {
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        try {
            shimmerLayout?.stopShimmer()
            shimmerLayout?.hideShimmer()
            shimmerLayout?.visibility = View.GONE
            Timber.d("onAdLoadedNative")
            // The callback runs before inflating, so it reports true even if inflateAdmobNativeAd
            // then throws; the catch below drops that throw.
            callback(holder.element, true)
            admobLayoutView?.let {
                manager.inflateAdmobNativeAd(activity, holder.element, layout, it)
            }
        } catch (e: Exception) {
        }
    }
}
