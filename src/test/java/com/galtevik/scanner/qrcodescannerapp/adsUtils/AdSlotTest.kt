/*
 * Exercises AdmobAdsManager under Robolectric. A native request that fails must collapse its slot
 * and stop the shimmer. A remove-ads flag must skip the request entirely. A missing interstitial
 * must still let navigation go on.
 */
package com.galtevik.scanner.qrcodescannerapp.adsUtils

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ad slots and interstitials as the result screens ask for them, with no ad ever filling. */
@RunWith(RobolectricTestRunner::class)
class AdSlotTest {
    /**
     * JUnit builds a new test instance per test, so each test gets its own activity, container and
     * already-running shimmer.
     */
    private val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val container = FrameLayout(activity)
    private val shimmer = ShimmerFrameLayout(activity).apply { startShimmer() }

    /**
     * Collects the loaded flag from each callback, and idles the main looper so that callbacks
     * posted to the main thread have run before the list is returned.
     */
    private fun askForNativeAd(): MutableList<Boolean> {
        val results = mutableListOf<Boolean>()
        AdmobAdsManager.getInstance().showNativeAd(
            activity, "", "YOUR_NATIVE_PLACEMENT_ID", container, shimmer,
            R.layout.admob_native_default_view, R.layout.native_layout_facebook, false, 1
        ) { _, loaded -> results.add(loaded) }
        shadowOf(Looper.getMainLooper()).idle()
        return results
    }

    @Test
    fun nativeSlotIsHiddenWithItsShimmerStoppedWhenNoAdFills() {
        assertEquals(listOf(false), askForNativeAd())
        assertEquals(View.GONE, container.visibility)
        assertEquals(View.GONE, shimmer.visibility)
        assertFalse(shimmer.isShimmerStarted)
    }

    @Test
    fun removedAdsHideTheSlotWithoutAskingForAnAd() {
        // commit writes the flag synchronously, so the manager can see it on the very next
        // request.
        activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE).edit()
            .putBoolean("remove_ads", true).commit()
        assertEquals(emptyList<Boolean>(), askForNativeAd())
        assertEquals(View.GONE, container.visibility)
        assertFalse(shimmer.isShimmerStarted)
    }

    @Test
    fun backGoesOnWhenNoInterstitialLoaded() {
        var loaded: Any? = null
        AdmobAdsManager.getInstance().loadInterstitialAd(
            activity, "", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID", 1
        ) { loaded = it }
        shadowOf(Looper.getMainLooper()).idle()
        var closed = false
        // loaded holds whatever the load callback delivered; showing it must report false and
        // still run the close callback, so a back step that waits on it goes on.
        assertFalse(AdmobAdsManager.getInstance().showInterstitialAd(activity, loaded) { closed = true })
        assertTrue(closed)
    }
}
