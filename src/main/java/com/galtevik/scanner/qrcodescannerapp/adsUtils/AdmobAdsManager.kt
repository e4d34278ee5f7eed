package com.galtevik.scanner.qrcodescannerapp.adsUtils

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.Keep
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.facebook.ads.AdOptionsView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeBannerAd
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils

import kotlin.jvm.internal.Ref

import n.a.a

import org.jetbrains.anko.windowManager

/**
 * Process-wide singleton reached through instance, so every caller shares the flags, prefs and the
 * last AdMob interstitial held here. Every loader takes a network mode: 0 AdMob only, 1 Facebook
 * only, 2 AdMob with Facebook fallback, 3 Facebook with AdMob fallback.
 */
@Keep
class AdmobAdsManager {

    companion object {
        /**
         * Created eagerly when the companion is first touched, and never replaced.
         */
        private var ourInstance: AdmobAdsManager = AdmobAdsManager()

        val instance: AdmobAdsManager
            get() = ourInstance
    }

    /**
     * Assigned only in loadAdmobInterstitial and showAdmobNativeBanner; reading it before either
     * has run throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: SharedPreferences

    var isRemoteConfigEnable: Boolean = true
    /**
     * Set to true when an AdMob native ad arrives and never reset in this class.
     */
    var isAdmobLoaded: Boolean = false
    /**
     * Replaced on every loadAdmobInterstitial call, so it always holds the most recently created
     * ad.
     */
    var mInterstitialAdmob: InterstitialAd? = null
    var isActivityPaused: Boolean = false
    /**
     * Set to true when a Facebook native ad loads and never reset in this class.
     */
    var isFbNativeLoaded: Boolean = false

    private val TAG_FACEBOOK = "Facebook Ad"

    /**
     * Builds a size from the full screen width expressed in dp.
     */
    private fun getAdSize(context: Context): AdSize {
        val display = context.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels.toFloat()

        // Width in dp is pixels divided by density, truncated: 1080 px at density 3.0 gives 360.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.a(context, adWidth)
    }

    /**
     * Binds an AdMob native ad into the layout and makes it the only child of frameLayout. The
     * layout root must be a UnifiedNativeAdView holding ad_media, ad_headline, ad_call_to_action,
     * ad_app_icon and ad_advertiser, or the casts throw.
     */
    internal fun inflateAdmobNativeAd(
        context: Context,
        unifiedNativeAd: UnifiedNativeAd?,
        frameLayout: FrameLayout,
        layoutView: Int
    ) {
        // Inflated without a parent; it is attached to frameLayout only after every field is
        // bound.
        val adView = LayoutInflater.from(context).inflate(layoutView, null) as UnifiedNativeAdView
        val mediaView: MediaView = adView.findViewById(R.id.ad_media)
        mediaView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        adView.mediaView = mediaView
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = unifiedNativeAd?.e()
        if (unifiedNativeAd?.h() != null) {
            mediaView.setMediaContent(unifiedNativeAd?.h())
            adView.mediaView = mediaView
            adView.mediaView.setOnHierarchyChangeListener(HierarchyImageListener())
        }
        if (unifiedNativeAd?.d() == null) {
            // INVISIBLE keeps the button's space so the layout does not shift, while a missing
            // icon below collapses with GONE.
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = unifiedNativeAd?.d()
        }
        if (unifiedNativeAd?.f() == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(unifiedNativeAd?.f()?.a())
            adView.iconView.visibility = View.VISIBLE
        }
        adView.setNativeAd(unifiedNativeAd)
        val vc = unifiedNativeAd?.l()
        // Throws when the ad or l() is null, before the container is touched, so frameLayout keeps
        // whatever it showed before.
        val hasVideoContent = vc?.a() ?: throw NullPointerException()

        if (hasVideoContent) {
            vc?.setVideoLifecycleCallbacks(NativeVideoCallback())
        }
        // Clearing first keeps a reload from stacking a second ad view in the container.
        frameLayout.removeAllViews()
        frameLayout.addView(adView)
    }

    /**
     * Banner variant of inflateAdmobNativeAd: no media view, and the icon id is ad_icon. The same
     * casts and the same throw on a null ad apply.
     */
    private fun inflateAdmobNativeBannerAd(
        context: Context,
        unifiedNativeAd: UnifiedNativeAd?,
        frameLayout: FrameLayout,
        layoutView: Int
    ) {
        val adView = LayoutInflater.from(context).inflate(layoutView, null) as UnifiedNativeAdView
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_icon)
        (adView.headlineView as TextView).text = unifiedNativeAd?.e()
        if (unifiedNativeAd?.d() == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = unifiedNativeAd?.d()
        }
        if (unifiedNativeAd?.f() == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(unifiedNativeAd?.f()?.a())
            adView.iconView.visibility = View.VISIBLE
        }
        adView.setNativeAd(unifiedNativeAd)
        val vc = unifiedNativeAd?.l()
        val hasVideoContent = vc?.a() ?: throw NullPointerException()
        if (hasVideoContent) {
            vc?.setVideoLifecycleCallbacks(NativeBannerVideoCallback())
        }
        frameLayout.removeAllViews()
        frameLayout.addView(adView)
    }

    /**
     * Everything runs inside one try, so a missing view id or a null ad ends silently with
     * whatever was already added. The container is not cleared, so each call appends another ad
     * view.
     */
    private fun inflateFacebookNative(
        context: Context,
        frameLayout: FrameLayout,
        layoutView: Int,
        nativeAd: NativeAd?
    ) {

        try {
            // Detaches the ad from any earlier view before it is bound to the new one.
            nativeAd?.unregisterView()

            // Add the Ad view into the ad container.
            val nativeAdLayout = NativeAdLayout(context)
            val inflater = LayoutInflater.from(context)
            val adView =
                inflater.inflate(layoutView, frameLayout, false)
            frameLayout.addView(adView)
            frameLayout.visibility = View.VISIBLE

            // Add the AdOptionsView
            val adChoicesContainer = adView.findViewById<FrameLayout>(R.id.ad_choices_container)
            // nativeAdLayout is never added to the hierarchy; it is only handed to AdOptionsView.
            val adOptionsView = AdOptionsView(context, nativeAd, nativeAdLayout)
            adChoicesContainer.removeAllViews()
            adChoicesContainer.addView(adOptionsView, 0)

            // Create native UI using the ad metadata.
            val nativeAdIcon: com.facebook.ads.MediaView = adView.findViewById(R.id.native_icon_view)
            val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
            val nativeAdMedia: com.facebook.ads.MediaView = adView.findViewById(R.id.native_ad_media)
            val nativeAdCallToAction = adView.findViewById<TextView>(R.id.native_ad_call_to_action)

            // Set the Text.
            nativeAdTitle.text = nativeAd?.advertiserName
            // With a null ad this throws and the catch below ends the method, after the view is
            // already visible.
            nativeAdCallToAction.visibility =
                if (nativeAd?.hasCallToAction() ?: throw NullPointerException())
                    View.VISIBLE else View.INVISIBLE
            nativeAdCallToAction.text = nativeAd?.adCallToAction

            // Register the Title and CTA button to listen for clicks.
            val clickableViews: MutableList<View> = ArrayList()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdCallToAction)
            clickableViews.add(nativeAdIcon)

            // Need to call register to indicate that the View can be interacted with
            frameLayout.visibility = View.VISIBLE
            // Media and icon are passed separately; only the three views in clickableViews are
            // registered for clicks.
            nativeAd?.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews
            )
        } catch (exception: Exception) {

        }
    }

    /**
     * Unlike inflateFacebookNative this has no try; the root must be a ConstraintLayout, and
     * exceptions reach the caller, which catches them. A null ad throws at hasCallToAction after
     * the view is already added.
     */
    private fun inflateFacebookNativeBannerAd(
        context: Context,
        frameLayout: FrameLayout,
        layoutView: Int,
        nativeBannerAd: NativeBannerAd?
    ) {

        nativeBannerAd?.unregisterView()

        // Add the Ad view into the ad container.
        val nativeAdLayout = NativeAdLayout(context)
        val inflater = LayoutInflater.from(context)
        val adView =
            inflater.inflate(layoutView, frameLayout, false) as ConstraintLayout


        // The container is not cleared first, so repeated calls stack views.
        frameLayout.addView(adView)

        // Add the AdOptionsView
        val adChoicesContainer = adView.findViewById<FrameLayout>(R.id.ad_choices_container)
        val adOptionsView = AdOptionsView(context, nativeBannerAd, nativeAdLayout)
        adChoicesContainer.removeAllViews()
        adChoicesContainer.addView(adOptionsView, 0)

        // Create native UI using the ad metadata.
        val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
        val nativeAdIcon: com.facebook.ads.MediaView = adView.findViewById(R.id.native_icon_view)
        val nativeAdCallToAction = adView.findViewById<TextView>(R.id.native_ad_call_to_action)

        // Set the Text.
        nativeAdCallToAction.text = nativeBannerAd?.getAdCallToAction()
        nativeAdCallToAction.visibility =
            if (nativeBannerAd?.hasCallToAction() ?: throw NullPointerException())
                View.VISIBLE else View.INVISIBLE
        nativeAdTitle.text = nativeBannerAd?.getAdvertiserName()

        // Register the Title and CTA button to listen for clicks.
        val clickableViews: MutableList<View> = ArrayList()
        clickableViews.add(nativeAdTitle)
        clickableViews.add(nativeAdCallToAction)
        clickableViews.add(nativeAdIcon)

        // Need to call register to indicate that the View can be interacted with
        nativeBannerAd?.registerViewForInteraction(
            adView, nativeAdIcon, clickableViews
        )
    }


    /**
     * Initialises AdMob with the app id from the app_id string resource.
     */
    fun initializationOfSdkForAdmob(context: Context) {

        MobileAds.initialize(context, context.resources.getString(R.string.app_id))

    }

    /**
     * Loads an AdMob interstitial and hands it to mInterstitialObject. On failure with
     * isOtherAdNetwork true it tries Facebook once, passing false so the chain never bounces back.
     */
    private fun loadAdmobInterstitial(
        mContext: Activity,
        admobInterstitialID: String,
        facebookInterstitialID: String,
        isOtherAdNetwork: Boolean,
        mInterstitialObject: (Any) -> Unit
    ) {
        // Reads the default preferences, not the MySubPref file checked by loadInterstitialAd;
        // both must be clear of remove_ads for a load to start.
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        if (prefs.getBoolean("remove_ads", false)) {
            return
        }
        try {
            a.a("CallToLoadAdmobInterstial")
            mInterstitialAdmob = InterstitialAd(mContext)
            mInterstitialAdmob?.setAdUnitId(admobInterstitialID)
            if (!mInterstitialAdmob?.c()!! && !mInterstitialAdmob?.b()!!) {
                val adRequest = AdRequest.Builder().build()
                mInterstitialAdmob?.loadAd(adRequest)
            }
        } catch (e: Exception) {

        }
        // Set outside the try and after loadAd, so the listener is still attached if the try threw
        // after the ad was created.
        mInterstitialAdmob?.setAdListener(object : AdListener() {
            override fun l() {
                Log.d("AdLoaded :", " ")
                // The caller receives the AdMob InterstitialAd and later passes it to
                // showInterstitialAd.
                mInterstitialAdmob?.let(mInterstitialObject)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("AdFailedToLoad :", " $errorCode")
                a.a("AdFailedToLoad : $errorCode")
                // Passing false makes this the last attempt.
                if (isOtherAdNetwork) loadFacebookInterstitial(
                    mContext,
                    facebookInterstitialID,
                    admobInterstitialID,
                    false,
                    mInterstitialObject
                )
            }

            override fun f() {
                a.a("CalledonAdClosed")
            }

            override fun m() {
                a.a("onAdOpened")
            }

            override fun j() {
                a.a("onAdLeftApplication")
            }
        })
    }

    /**
     * Loads a Facebook interstitial and hands it to mInterstitialObject; on error with
     * isOtherAdNetwork true it tries AdMob once with false.
     */
    private fun loadFacebookInterstitial(
        activity: Activity,
        facebookInterstitialID: String,
        admobInterstitialID: String,
        isOtherAdNetwork: Boolean,
        mInterstitialObject: (Any) -> Unit
    ) {

        val interstitialAd = com.facebook.ads.InterstitialAd(
            activity,
            facebookInterstitialID
        )
        interstitialAd.buildLoadAdConfig()?.withAdListener(object : com.facebook.ads.InterstitialAdListener {

            override fun onAdClicked(ad: com.facebook.ads.Ad) {
                a.a("onAdClicked")

            }

            override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad) {
                a.a("onLoggingImpression")

            }

            override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                // The caller receives the Facebook InterstitialAd, which showInterstitialAd
                // recognises by type.
                mInterstitialObject(interstitialAd)
                Log.d("fbInterstialLoaded", "loaded")
                a.a("onAdLoaded")

            }

            override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
                a.a("onLoggingImpression")

            }

            override fun onInterstitialDismissed(ad: com.facebook.ads.Ad) {
                a.a("onLoggingImpression")

            }

            override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {
                Log.d("onError : ", error?.getErrorMessage().toString())
                a.a("onError : ${error?.getErrorMessage()}")
                // Passing false makes this the last attempt.
                if (isOtherAdNetwork) loadAdmobInterstitial(
                    activity,
                    admobInterstitialID,
                    facebookInterstitialID,
                    false,
                    mInterstitialObject
                )
            }
        })
        interstitialAd.loadAd()
    }


    /**
     * The listener only passes event names to a.a; the loaded ad is never handed back to the
     * caller.
     */
    fun loadFacebookNativeBannerAd(context: Context?, FACEBOOK_NATIVE_BANNER_ID: String) {
        NativeBannerAd(context, FACEBOOK_NATIVE_BANNER_ID).apply {
            buildLoadAdConfig()?.withAdListener(LoggingNativeAdListener())
        }.loadAd()
    }


    private fun loadFacebookNative(
        activity: Activity,
        facebookNativeID: String,
        admobNativeID: String,
        frameLayout: FrameLayout,
        shimmerFrameLayout: ShimmerFrameLayout,
        layoutView: Int,
        isOtherAdNetwork: Boolean,
        mNativeAdObject: (Any?, Boolean) -> Unit
    ) {

    }


    /**
     * Returns without calling mInterstitialObject when MySubPref has remove_ads set or there is no
     * network. Modes outside 0 to 3 do nothing.
     */
    fun loadInterstitialAd(
        activity: Activity,
        admobInterstitialID: String,
        facebookInterstitialID: String,
        whichNetworkAdToBeCalled: Int,
        mInterstitialObject: (Any) -> Unit
    ) {


        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", false)
        ) {
            return
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) return
        a.a("Callto Load InterstitialAd")
        when (whichNetworkAdToBeCalled) {

            0 -> {
                loadAdmobInterstitial(
                    activity,
                    admobInterstitialID,
                    facebookInterstitialID,
                    false,
                    mInterstitialObject
                )
            }

            1 -> {
                loadFacebookInterstitial(
                    activity,
                    facebookInterstitialID,
                    admobInterstitialID,
                    false,
                    mInterstitialObject
                )
            }

            2 -> {
                loadAdmobInterstitial(
                    activity,
                    admobInterstitialID,
                    facebookInterstitialID,
                    true,
                    mInterstitialObject
                )
            }

            3 -> {
                loadFacebookInterstitial(
                    activity,
                    facebookInterstitialID,
                    admobInterstitialID,
                    true,
                    mInterstitialObject
                )
            }

        }
    }

    /**
     * j() runs only when b() is true; any exception is swallowed.
     */
    fun showAdmobInterstitial(mInterstitialAdmob: InterstitialAd) {
        try {

            if (mInterstitialAdmob.b()) {
                mInterstitialAdmob.j()
            }

        } catch (e: Exception) {

        }

    }

    /**
     * Returns true only when a show was requested, in which case the listener installed here calls
     * mInterstitialClosed later. With remove_ads or an ad that is not ready, mInterstitialClosed
     * runs at once and false is returned.
     */
    fun showInterstitialAd(
        activity: Activity,
        interstitialAd: Any? = null,
        mInterstitialClosed: () -> Unit
    ): Boolean {
        a.b("showCalled")
        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", false)
        ) {
            mInterstitialClosed()
            return false
        }
        if (interstitialAd is InterstitialAd) {
            // Replaces the listener set during loading, so the closed callback is the one that
            // runs from now on.
            interstitialAd.setAdListener(InterstitialClosedAdListener(mInterstitialClosed))
            var isShown = false
            // When b() is false the ad is not shown and the caller continues immediately through
            // mInterstitialClosed.
            if (interstitialAd.b()) {
                if (interstitialAd.b()) {
                    interstitialAd.j()
                }
                isShown = true
            } else {
                mInterstitialClosed()
            }
            return isShown
        }
        if (interstitialAd is com.facebook.ads.InterstitialAd) {
            try {
                interstitialAd.buildLoadAdConfig()
                    ?.withAdListener(FacebookInterstitialCloseListener(mInterstitialClosed))
                if (interstitialAd.isAdLoaded) {
                    if (interstitialAd.isAdLoaded) {
                        interstitialAd.show()
                    }
                    return true
                }
                mInterstitialClosed()
            } catch (e: Exception) {
                mInterstitialClosed()
            }
        }
        // Reached for null or an unrecognised type; mInterstitialClosed is not called on this
        // path.
        return false
    }

    /**
     * Loads a native or native-banner ad into frameLayout, using the same mode values as
     * loadInterstitialAd. The four targets take the IDs and layout ids in different orders, so
     * keep each call's argument order when editing.
     */
    fun showNativeAd(
        activity: Activity,
        admobNativeID: String,
        facebookNativeID: String,
        frameLayout: FrameLayout,
        shimmerFrameLayout: ShimmerFrameLayout,
        admobLayoutView: Int,
        facebookLayoutView: Int,
        isNativeBanner: Boolean,
        whichNetworkAdToBeCalled: Int,
        mNativeAdObject: (Any?, Boolean) -> Unit
    ) {
        // With ads removed both the container and the shimmer are hidden.
        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", false)
        ) {
            frameLayout.visibility = View.GONE
            shimmerFrameLayout.a()
            shimmerFrameLayout.d()
            shimmerFrameLayout.visibility = View.GONE
            return
        }
        // Without a network this returns before anything is hidden, leaving the shimmer as it is.
        if (!NetworkUtils.isNetworkAvailable(activity)) return
        try {
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                frameLayout.visibility = View.GONE
                shimmerFrameLayout.a()
                shimmerFrameLayout.d()
                shimmerFrameLayout.visibility = View.GONE
            }
        } catch (e: Exception) {

        }
        a.a("Callto Load NativeAd")
        // isNativeBanner picks the banner loaders; the mode picks the network and whether a
        // fallback is allowed.
        when (whichNetworkAdToBeCalled) {

            0 -> {
                if (isNativeBanner) {
                    showAdmobNativeBanner(
                        activity,
                        admobNativeID,
                        facebookNativeID,
                        frameLayout,
                        shimmerFrameLayout,
                        admobLayoutView,
                        facebookLayoutView,
                        false,
                        mNativeAdObject
                    )
                } else {
                    showAdmobNative(
                        activity,
                        frameLayout,
                        shimmerFrameLayout,
                        admobLayoutView,
                        facebookLayoutView,
                        admobNativeID,
                        facebookNativeID,
                        false,
                        mNativeAdObject
                    )
                }
            }

            1 -> {
                if (isNativeBanner) {
                    showFacebookNativeBanner(
                        activity,
                        frameLayout,
                        shimmerFrameLayout,
                        facebookNativeID,
                        admobNativeID,
                        false,
                        facebookLayoutView,
                        admobLayoutView,
                        mNativeAdObject
                    )
                } else {
                    showFacebookNativeAd(
                        activity,
                        frameLayout,
                        shimmerFrameLayout,
                        facebookLayoutView,
                        admobLayoutView,
                        facebookNativeID,
                        admobNativeID,
                        false,
                        mNativeAdObject
                    )
                }
            }

            2 -> {
                if (isNativeBanner) {
                    showAdmobNativeBanner(
                        activity,
                        admobNativeID,
                        facebookNativeID,
                        frameLayout,
                        shimmerFrameLayout,
                        admobLayoutView,
                        facebookLayoutView,
                        true,
                        mNativeAdObject
                    )
                } else {
                    showAdmobNative(
                        activity,
                        frameLayout,
                        shimmerFrameLayout,
                        admobLayoutView,
                        facebookLayoutView,
                        admobNativeID,
                        facebookNativeID,
                        true,
                        mNativeAdObject
                    )
                }
            }

            3 -> {
                if (isNativeBanner) {
                    showFacebookNativeBanner(
                        activity,
                        frameLayout,
                        shimmerFrameLayout,
                        facebookNativeID,
                        admobNativeID,
                        true,
                        facebookLayoutView,
                        admobLayoutView,
                        mNativeAdObject
                    )
                } else {
                    showFacebookNativeAd(
                        activity,
                        frameLayout,
                        shimmerFrameLayout,
                        facebookLayoutView,
                        admobLayoutView,
                        facebookNativeID,
                        admobNativeID,
                        true,
                        mNativeAdObject
                    )
                }
            }

        }
    }

    /**
     * Loads an AdMob banner into frameLayout, replacing its contents; BannerAdListener reveals the
     * container once the ad arrives. With remove_ads set it returns without hiding anything.
     */
    private fun showAdmobBannerAd(
        activity: Activity,
        frameLayout: FrameLayout,
        shimmerFrameLayout: ShimmerFrameLayout,
        bannerID: String,
        adSize: AdSize,
        isOtherAdNetwork: Boolean
    ) {

        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", false)
        ) {
            return
        }
        val adView = AdView(activity)

        // AdSize.m is swapped for a size computed from the screen width by getAdSize.
        if (adSize == AdSize.m) {
            adView.setAdSize(getAdSize(activity))
        } else {
            adView.setAdSize(adSize)
        }
        adView.setAdUnitId(bannerID)
        frameLayout.removeAllViews()
        frameLayout.addView(adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        // Attached after loadAd is issued.
        adView.setAdListener(BannerAdListener(frameLayout, shimmerFrameLayout))
    }

    /**
     * Loads an AdMob native ad; NativeAdLoadedListener stores it and NativeAdFallbackListener
     * shows it, reports it or falls back to Facebook.
     */
    private fun showAdmobNative(
        activity: Activity?,
        frameLayout: FrameLayout?,
        shimmerFrameLayout: ShimmerFrameLayout?,
        admobLayoutView: Int?,
        facebookLayoutView: Int?,
        admobNativeID: String,
        facebookNativeID: String,
        isOtherAdNetwork: Boolean?,
        mNativeAdObject: (Any?, Boolean) -> Unit
    ) {

        // Nothing happens, not even a callback, without a container or activity.
        if (frameLayout == null || activity == null) return

        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                ?.getBoolean("remove_ads", false)!!
        ) {
            frameLayout.visibility = View.GONE
            shimmerFrameLayout?.d()
            shimmerFrameLayout?.a()
            shimmerFrameLayout?.visibility = View.GONE
            return

        }

        a.a("CallToLoadAdmobNative")
        // Shared by both listeners: the loaded listener writes the ad and the fallback listener
        // reads it, so both must receive this same reference.
        val aref = Ref.ObjectRef<UnifiedNativeAd?>()
        aref.element = null
        val builder = AdLoader.Builder(activity, admobNativeID)
        builder.forUnifiedNativeAd(
            NativeAdLoadedListener(
                holder = aref,
                manager = this
            )
        )
        val videoOptions = VideoOptions.Builder().b(true).build()
        val nativeAdOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).d(2).b(0).build()
        builder.withNativeAdOptions(nativeAdOptions)
        builder.withAdListener(
            NativeAdFallbackListener(
                holder = aref,
                manager = this,
                activity = activity,
                layout = frameLayout,
                shimmerLayout = shimmerFrameLayout,
                admobNativeID = admobNativeID,
                isOtherAdNetwork = isOtherAdNetwork,
                facebookLayoutView = facebookLayoutView,
                admobLayoutView = admobLayoutView,
                facebookNativeID = facebookNativeID,
                callback = mNativeAdObject
            )
        )
        val adLoader = builder.build()
        adLoader?.loadAd(AdRequest.Builder().build())
    }

    /**
     * Loads an AdMob native banner. It is inflated as soon as it arrives; mNativeAdObject runs
     * afterwards from l().
     */
    private fun showAdmobNativeBanner(
        activity: Activity?,
        admobNativeID: String,
        facebookNativeID: String,
        frameLayout: FrameLayout?,
        shimmerFrameLayout: ShimmerFrameLayout?,
        admobLayoutView: Int?,
        facebookLayoutView: Int?,
        isOtherAdNetwork: Boolean?,
        mNativeAdObject: (Any?, Boolean) -> Unit
    ) {
        // Reads the default preferences, not MySubPref as showNativeAd does.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity)

        if (prefs.getBoolean("remove_ads", false)) {
            frameLayout?.visibility = View.GONE
            shimmerFrameLayout?.d()
            shimmerFrameLayout?.a()
            return
        }
        a.a("CallToLoadAdmobNativeBanner")
        var aref = Ref.ObjectRef<UnifiedNativeAd?>()
        aref.element = null
        val builder = AdLoader.Builder(activity, admobNativeID)
            .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {

                    // a() is called on the previously held ad before it is replaced, as in
                    // NativeAdLoadedListener.
                    aref.element?.a()
                    aref.element = nativeAd

                    isAdmobLoaded = true
                    try {
                        activity?.let { context ->
                            frameLayout?.let { layout ->
                                admobLayoutView?.let { layoutView ->
                                    inflateAdmobNativeBannerAd(
                                        context,
                                        aref.element,
                                        layout,
                                        layoutView
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
            })
        val videoOptions = VideoOptions.Builder().b(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).b(0).d(2).build()
        builder?.withNativeAdOptions(adOptions)
        builder?.withAdListener(object : AdListener() {

            override fun l() {
                try {
                    mNativeAdObject(aref.element, true)
                } catch (e: Exception) {

                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                try {
                    // A null isOtherAdNetwork throws here and the catch leaves the call with
                    // neither fallback nor callback.
                    if (isOtherAdNetwork!!)
                        // Passing false makes the Facebook attempt the last one.
                        showFacebookNativeBanner(
                            activity,
                            frameLayout,
                            shimmerFrameLayout,
                            facebookNativeID,
                            admobNativeID,
                            false,
                            facebookLayoutView,
                            admobLayoutView,
                            mNativeAdObject
                        )
                    else {
                        shimmerFrameLayout?.d()
                        shimmerFrameLayout?.a()
                        shimmerFrameLayout?.visibility = View.GONE
                        frameLayout?.visibility = View.GONE
                        mNativeAdObject(aref.element, false)
                    }
                } catch (e: Exception) {

                }
            }
        })
        val adLoader = builder?.build()
        adLoader?.loadAd(AdRequest.Builder().build())
    }


    /**
     * Loads a Facebook native ad; on error with isOtherAdNetwork true it tries AdMob once with
     * false. Internal because NativeAdFallbackListener calls it for its fallback.
     */
    internal fun showFacebookNativeAd(
        activity: Activity,
        frameLayout: FrameLayout?,
        shimmerFrameLayout: ShimmerFrameLayout?,
        facebookLayoutView: Int,
        admobLayoutView: Int?,
        facebookNativeID: String,
        admobNativeID: String,
        isOtherAdNetwork: Boolean?,
        mNativeAdObject: (Any?, Boolean) -> Unit
    ) {

        a.a("CallToLoadFacebookNative")
        val nativeAd = NativeAd(activity, facebookNativeID)
        nativeAd.buildLoadAdConfig()?.withAdListener(object : com.facebook.ads.NativeAdListener {
            override fun onAdClicked(ad: com.facebook.ads.Ad) {

                a.a("onAdClicked")
            }

            override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                a.a("onAdLoaded")
                isFbNativeLoaded = true
                try {
                    shimmerFrameLayout?.a()
                    shimmerFrameLayout?.d()
                    shimmerFrameLayout?.visibility = View.GONE
                    frameLayout?.let {
                        // inflateFacebookNative swallows its own errors, so the callback below
                        // still reports true even if binding failed.
                        inflateFacebookNative(activity, it, facebookLayoutView, nativeAd)
                    }
                    mNativeAdObject(nativeAd, true)
                } catch (e: Exception) {

                }
            }

            override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {

                a.a("onError : ${error?.getErrorMessage()} and Else Admob $isOtherAdNetwork")
                try {
                    // A null isOtherAdNetwork throws and is caught, so neither fallback nor
                    // callback happens.
                    if (isOtherAdNetwork!!)
                        showAdmobNative(
                            activity,
                            frameLayout,
                            shimmerFrameLayout,
                            admobLayoutView,
                            facebookLayoutView,
                            admobNativeID,
                            facebookNativeID,
                            false,
                            mNativeAdObject
                        )
                    else {
                        shimmerFrameLayout?.a()
                        shimmerFrameLayout?.d()
                        shimmerFrameLayout?.visibility = View.GONE
                        frameLayout?.visibility = View.GONE
                        mNativeAdObject(nativeAd, false)
                    }
                } catch (e: Exception) {
                }

            }

            override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
                a.a("onLoggingImpression")
            }

            override fun onMediaDownloaded(ad: com.facebook.ads.Ad?) {
            }
        })
        nativeAd.loadAd()
    }

    /**
     * Loads a Facebook native banner; on error with isOtherAdNetwork true it tries the AdMob
     * banner once with false.
     */
    private fun showFacebookNativeBanner(
        activity: Activity?,
        frameLayout: FrameLayout?,
        shimmerFrameLayout: ShimmerFrameLayout?,
        facebookNativeID: String,
        admobNativeID: String,
        isOtherAdNetwork: Boolean?,
        facebookLayoutView: Int?,
        admobLayoutView: Int?,
        mNativeAdObject: (Any?, Boolean) -> Unit
    ) {

        val nativeBannerAd = com.facebook.ads.NativeBannerAd(activity, facebookNativeID)
        nativeBannerAd.buildLoadAdConfig()
            ?.withAdListener(object : com.facebook.ads.NativeAdListener {
                override fun onAdClicked(ad: com.facebook.ads.Ad) {

                    a.a("onLoggingImpression")
                }

                override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                    try {

                        a.a("onLoggingImpression")
                        shimmerFrameLayout?.let {
                            it.a()
                            it.d()
                            it.visibility = View.GONE
                        }

                        // Inflation needs layout, activity and facebookLayoutView all non-null;
                        // otherwise the callback still reports true with nothing shown.
                        frameLayout?.let { layout ->
                            activity?.let { context ->
                                facebookLayoutView?.let { layoutView ->
                                    inflateFacebookNativeBannerAd(
                                        context,
                                        layout, layoutView, nativeBannerAd
                                    )
                                }
                            }
                        }

                        mNativeAdObject(nativeBannerAd, true)
                    } catch (e: Exception) {

                    }
                }

                override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {

                    try {
                        Log.d("ADSMANAGER FbBanner", "onError" + error?.getErrorMessage())
                        a.a("onError : ${error?.getErrorMessage()}")
                        // A null isOtherAdNetwork throws and is caught, so neither fallback nor
                        // callback happens.
                        if (isOtherAdNetwork!!)
                            showAdmobNativeBanner(
                                activity,
                                admobNativeID,
                                facebookNativeID,
                                frameLayout,
                                shimmerFrameLayout,
                                admobLayoutView,
                                facebookLayoutView,
                                false,
                                mNativeAdObject
                            )
                        else {
                            shimmerFrameLayout?.a()
                            shimmerFrameLayout?.d()
                            shimmerFrameLayout?.visibility = View.GONE
                            frameLayout?.visibility = View.GONE
                            mNativeAdObject(nativeBannerAd, false)
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun onLoggingImpression(ad: com.facebook.ads.Ad) {

                    a.a("onLoggingImpression")
                }

                override fun onMediaDownloaded(ad: com.facebook.ads.Ad) {
                }
            })
        nativeBannerAd.loadAd()
    }

    fun removeAdsFromApp() {
    }
}
