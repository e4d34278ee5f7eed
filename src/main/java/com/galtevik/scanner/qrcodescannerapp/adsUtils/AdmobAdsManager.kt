/*
 * Loads AdMob and Facebook Audience Network ads and shows them in host views: interstitials, full
 * native ads and native banners. Most entry points first read a remove_ads flag from shared
 * preferences and check the network, then hand off to a per-network loader. Each loader's listener
 * does one of two things. It either inflates the ad into the caller's FrameLayout, hides the
 * ShimmerFrameLayout placeholder and reports through a callback, or, when fallback is on, calls
 * the other network's loader with fallback off, so a failed load crosses networks at most once.
 * Loaded interstitials come back as untyped objects, which showInterstitialAd tells apart by
 * class. A second group of methods wraps the newer AdMob native and full-screen interstitial APIs
 * behind the typed callbacks declared in the companion.
 */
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
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.ads.interstitial.InterstitialAd as FullScreenInterstitialAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils

import kotlin.jvm.internal.Ref

import timber.log.Timber

import org.jetbrains.anko.windowManager

/**
 * Process-wide singleton reached through getInstance(), so every caller shares the flags, prefs and the
 * last AdMob interstitial held here. Every loader takes a network mode: 0 AdMob only, 1 Facebook
 * only, 2 AdMob with Facebook fallback, 3 Facebook with AdMob fallback.
 */
@Keep
class AdmobAdsManager {

    companion object {
        /**
         * Created once when the companion is initialised; nothing in this class reassigns it, so
         * getInstance returns the same object each time.
         */
        private var ourInstance: AdmobAdsManager = AdmobAdsManager()

        /** The one accessor for the instance. */
        @JvmStatic
        fun getInstance(): AdmobAdsManager = ourInstance

        /** Result of loadNativeAdOnlyWithOutInflate. */
        interface NativeAdLoadCallback {
            fun onAdLoaded(unifiedNativeAd: com.google.android.gms.ads.nativead.NativeAd?)
            /**
             * The reason is the string remove_ads, the string offline, or the LoadAdError message
             * from the SDK.
             */
            fun onAdFailedToLoad(adError: String?)
        }

        /** Result of the three-argument loadInterstitialAd. */
        interface InterstitialAdLoadCallback {
            fun onAdLoaded(interstitialAd: FullScreenInterstitialAd?)
            /**
             * Same reason strings as NativeAdLoadCallback: remove_ads, offline, or the SDK's
             * LoadAdError message.
             */
            fun onAdFailedToLoad(adError: String?)
        }
    }

    /**
     * Only loadAdmobInterstitial and showAdmobNativeBanner assign this, from the default shared
     * preferences, so reading it before either has run throws
     * UninitializedPropertyAccessException. The other remove_ads checks in this class read the
     * MySubPref file directly instead.
     */
    lateinit var prefs: SharedPreferences

    var isRemoteConfigEnable: Boolean = true
    /**
     * Set to true by the AdMob native and native-banner load listeners; no code in this class sets
     * it back to false.
     */
    var isAdmobLoaded: Boolean = false
    /**
     * Replaced by a new InterstitialAd on every loadAdmobInterstitial call, and that call's
     * listener passes this field, not a local, to the caller's callback.
     */
    var mInterstitialAdmob: InterstitialAd? = null
    var isActivityPaused: Boolean = false
    /**
     * Set to true when a full Facebook native ad loads in showFacebookNativeAd; nothing here
     * resets it.
     */
    var isFbNativeLoaded: Boolean = false

    private val TAG_FACEBOOK = "Facebook Ad"

    /**
     * Returns an anchored adaptive banner size for the current orientation, as wide as the whole
     * screen measured in dp.
     */
    private fun getAdSize(context: Context): AdSize {
        val display = context.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)

        val density = outMetrics.density

        val adWidthPixels = outMetrics.widthPixels.toFloat()

        // Pixel width divided by density gives dp, truncated by toInt: a 1080 px wide screen at
        // density 2.75 gives 392.7, so 392 dp.
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
    }

    /**
     * Inflates layoutView, binds headline, media, call to action and icon from the ad, and
     * registers the ad with the view before swapping it into frameLayout. The layout's root must
     * be a UnifiedNativeAdView holding ad_media, ad_headline, ad_call_to_action, ad_app_icon and
     * ad_advertiser, with TextView and ImageView types where cast, or this throws.
     * NativeAdFallbackListener.onAdLoaded calls it and catches anything thrown here.
     */
    internal fun inflateAdmobNativeAd(
        context: Context,
        unifiedNativeAd: UnifiedNativeAd?,
        frameLayout: FrameLayout,
        layoutView: Int
    ) {
        // Inflated without a parent, so the root's own layout_ attributes are dropped and it takes
        // the frame's default layout params when added.
        val adView = LayoutInflater.from(context).inflate(layoutView, null) as UnifiedNativeAdView
        val mediaView: MediaView = adView.findViewById(R.id.ad_media)
        mediaView.setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        adView.mediaView = mediaView
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
        (adView.headlineView as TextView).text = unifiedNativeAd?.headline
        // Media is bound only when the ad carries some; the hierarchy listener then makes any
        // ImageView the SDK adds inside the media view keep its aspect ratio and fit centred.
        if (unifiedNativeAd?.mediaContent != null) {
            mediaView.setMediaContent(unifiedNativeAd?.mediaContent)
            adView.mediaView = mediaView
            adView.mediaView.setOnHierarchyChangeListener(HierarchyImageListener())
        }
        // A missing call to action uses INVISIBLE so the button keeps its space, while a missing
        // icon below uses GONE and gives its space up.
        if (unifiedNativeAd?.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = unifiedNativeAd?.callToAction
        }
        if (unifiedNativeAd?.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(unifiedNativeAd?.icon?.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        // Registers the ad with the asset views assigned above, which is why it comes after all of
        // them.
        adView.setNativeAd(unifiedNativeAd)
        val videoController = unifiedNativeAd?.videoController
        // Throws when the ad or its video controller is null, before the container is touched, so frameLayout keeps
        // whatever it showed before.
        val hasVideoContent = videoController?.hasVideoContent() ?: throw NullPointerException()

        // Only ads with video get lifecycle callbacks, and NativeVideoCallback overrides none of
        // the events.
        if (hasVideoContent) {
            videoController?.setVideoLifecycleCallbacks(NativeVideoCallback())
        }
        // Clearing first leaves only this ad view in the container, replacing any earlier ad.
        frameLayout.removeAllViews()
        frameLayout.addView(adView)
    }

    /**
     * Same binding as inflateAdmobNativeAd for the smaller banner layout, which has no media or
     * advertiser view and looks up its icon as ad_icon; the root must again be a
     * UnifiedNativeAdView. The only caller, the loaded listener in showAdmobNativeBanner, drops
     * anything thrown here.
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
        (adView.headlineView as TextView).text = unifiedNativeAd?.headline
        if (unifiedNativeAd?.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = unifiedNativeAd?.callToAction
        }
        if (unifiedNativeAd?.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(unifiedNativeAd?.icon?.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        adView.setNativeAd(unifiedNativeAd)
        val videoController = unifiedNativeAd?.videoController
        // As in inflateAdmobNativeAd, a null ad or video controller throws here before frameLayout
        // is cleared, so its earlier content stays.
        val hasVideoContent = videoController?.hasVideoContent() ?: throw NullPointerException()
        if (hasVideoContent) {
            videoController?.setVideoLifecycleCallbacks(NativeBannerVideoCallback())
        }
        frameLayout.removeAllViews()
        frameLayout.addView(adView)
    }

    /**
     * Builds a Facebook native ad view from layoutView inside frameLayout, adds the AdChoices
     * view, fills title and call to action, and registers title, call to action and icon as
     * clickable. The layout must contain ad_choices_container, native_icon_view, native_ad_title,
     * native_ad_media and native_ad_call_to_action. Every exception is caught and dropped inside
     * this method, so showFacebookNativeAd goes on to report success either way.
     */
    private fun inflateFacebookNative(
        context: Context,
        frameLayout: FrameLayout,
        layoutView: Int,
        nativeAd: NativeAd?
    ) {

        try {
            // Detaches the ad from any view it was earlier registered with, before it is
            // registered with the new view at the end.
            nativeAd?.unregisterView()

            // Add the Ad view into the ad container.
            val nativeAdLayout = NativeAdLayout(context)
            val inflater = LayoutInflater.from(context)
            // With attachToRoot false the view gets layout params from frameLayout but is attached
            // only by the explicit addView below.
            val adView =
                inflater.inflate(layoutView, frameLayout, false)
            frameLayout.addView(adView)
            frameLayout.visibility = View.VISIBLE

            // Add the AdOptionsView
            val adChoicesContainer = adView.findViewById<FrameLayout>(R.id.ad_choices_container)
            // The options view is built against a new NativeAdLayout that is not itself added to
            // the screen; index 0 puts the options view first in ad_choices_container.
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
            // A null nativeAd throws here; the catch below drops it, by which point adView is
            // already in frameLayout and visible.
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
            // The media view and the icon view are passed on their own; the media view is not in
            // the clickable list.
            nativeAd?.registerViewForInteraction(
                adView, nativeAdMedia, nativeAdIcon, clickableViews
            )
        } catch (exception: Exception) {

        }
    }

    /**
     * Facebook counterpart for native banners. The layout root must be a ConstraintLayout, or the
     * cast throws, and must contain ad_choices_container, native_ad_title, native_icon_view and
     * native_ad_call_to_action. Nothing is caught here; the caller in showFacebookNativeBanner
     * catches any exception, and frameLayout's visibility is left as it was.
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


        // frameLayout is not cleared first, so the new view is added after whatever the frame
        // already holds.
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
     * Starts the AdMob SDK with the app ID held in the app_id string resource.
     */
    fun initializationOfSdkForAdmob(context: Context) {

        MobileAds.initialize(context, context.resources.getString(R.string.app_id))

    }

    /**
     * Creates a new AdMob InterstitialAd, starts its load and attaches a listener. On success the
     * listener hands the ad to mInterstitialObject; on failure, when isOtherAdNetwork is true, it
     * tries Facebook once. With remove_ads set in the default shared preferences it returns before
     * creating anything, and the callback never runs.
     */
    private fun loadAdmobInterstitial(
        mContext: Activity,
        admobInterstitialID: String,
        facebookInterstitialID: String,
        isOtherAdNetwork: Boolean,
        mInterstitialObject: (Any) -> Unit
    ) {
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext)
        if (prefs.getBoolean("remove_ads", false)) {
            return
        }
        // Any exception while creating or loading is dropped, and the method still goes on to
        // attach the listener.
        try {
            Timber.d("CallToLoadAdmobInterstial")
            mInterstitialAdmob = InterstitialAd(mContext)
            mInterstitialAdmob?.setAdUnitId(admobInterstitialID)
            if (!mInterstitialAdmob?.isLoading()!! && !mInterstitialAdmob?.isLoaded()!!) {
                val adRequest = AdRequest.Builder().build()
                mInterstitialAdmob?.loadAd(adRequest)
            }
        } catch (e: Exception) {

        }
        mInterstitialAdmob?.setAdListener(object : AdListener() {
            override fun onAdLoaded() {
                Log.d("AdLoaded :", " ")
                // let skips the callback when the field is null and otherwise passes the ad object
                // itself.
                mInterstitialAdmob?.let(mInterstitialObject)
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                Log.d("AdFailedToLoad :", " $errorCode")
                Timber.d("AdFailedToLoad : $errorCode")
                // The fallback passes false, so a Facebook failure after this does not come back
                // to AdMob.
                if (isOtherAdNetwork) loadFacebookInterstitial(
                    mContext,
                    facebookInterstitialID,
                    admobInterstitialID,
                    false,
                    mInterstitialObject
                )
            }

            override fun onAdClosed() {
                Timber.d("CalledonAdClosed")
            }

            override fun onAdOpened() {
                Timber.d("onAdOpened")
            }

            override fun onAdLeftApplication() {
                Timber.d("onAdLeftApplication")
            }
        })
    }

    /**
     * Loads a Facebook interstitial and passes the com.facebook.ads.InterstitialAd object to
     * mInterstitialObject once it loads. It checks neither remove_ads nor the network itself; when
     * isOtherAdNetwork is true, a load error tries AdMob once.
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
        val loadConfig = interstitialAd.buildLoadAdConfig()?.withAdListener(object : com.facebook.ads.InterstitialAdListener {

            override fun onAdClicked(ad: com.facebook.ads.Ad) {
                Timber.d("onAdClicked")

            }

            override fun onInterstitialDisplayed(ad: com.facebook.ads.Ad) {
                Timber.d("onLoggingImpression")

            }

            override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                // The callback receives the Facebook object, which showInterstitialAd recognises
                // by its class.
                mInterstitialObject(interstitialAd)
                Log.d("fbInterstialLoaded", "loaded")
                Timber.d("onAdLoaded")

            }

            override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
                Timber.d("onLoggingImpression")

            }

            override fun onInterstitialDismissed(ad: com.facebook.ads.Ad) {
                Timber.d("onLoggingImpression")

            }

            override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {
                Log.d("onError : ", error?.getErrorMessage().toString())
                Timber.d("onError : ${error?.getErrorMessage()}")
                // Passing false stops the AdMob attempt from falling back to Facebook again.
                if (isOtherAdNetwork) loadAdmobInterstitial(
                    activity,
                    admobInterstitialID,
                    facebookInterstitialID,
                    false,
                    mInterstitialObject
                )
            }
        })
        interstitialAd.loadAd(loadConfig?.build())
    }


    /**
     * The listener only passes event names to Timber; the ad being loaded is returned to the
     * caller, who checks isAdLoaded before using it.
     */
    fun loadFacebookNativeBannerAd(context: Context?, facebookNativeBannerID: String): NativeBannerAd {
        return NativeBannerAd(context, facebookNativeBannerID).apply {
            loadAd(buildLoadAdConfig()?.withAdListener(LoggingNativeAdListener())?.build())
        }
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
     * Mode-based entry point for interstitials. remove_ads in the MySubPref file, or no network,
     * returns early without calling mInterstitialObject, so the caller hears nothing in those
     * cases.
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
        Timber.d("Callto Load InterstitialAd")
        // A mode outside 0 to 3 matches no branch, and nothing is loaded or reported.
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
     * show() runs only when isLoaded() is true; any exception is swallowed.
     */
    fun showAdmobInterstitial(mInterstitialAdmob: InterstitialAd) {
        try {

            if (mInterstitialAdmob.isLoaded()) {
                mInterstitialAdmob.show()
            }

        } catch (e: Exception) {

        }

    }

    /**
     * Shows an interstitial of any of the three supported classes and arranges for
     * mInterstitialClosed to run once the user is done with it. Returns true when show() was
     * called and false otherwise. A false result means mInterstitialClosed has already been
     * called, which also covers null input and remove_ads.
     */
    fun showInterstitialAd(
        activity: Activity,
        interstitialAd: Any? = null,
        mInterstitialClosed: () -> Unit
    ): Boolean {
        Timber.d("showCalled")
        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", false)
        ) {
            mInterstitialClosed()
            return false
        }
        // The old-API AdMob ad gets its close listener before the loaded check, so
        // InterstitialClosedAdListener runs the callback when the shown ad closes.
        if (interstitialAd is InterstitialAd) {
            interstitialAd.setAdListener(InterstitialClosedAdListener(mInterstitialClosed))
            var isShown = false
            // When isLoaded() is false the ad is not shown and the caller continues immediately through
            // mInterstitialClosed.
            if (interstitialAd.isLoaded()) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show()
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
                // The Facebook ad is shown only if isAdLoaded; otherwise the callback runs now and
                // execution falls past the remaining checks to return false.
                if (interstitialAd.isAdLoaded) {
                    if (interstitialAd.isAdLoaded) {
                        interstitialAd.show()
                    }
                    return true
                }
                mInterstitialClosed()
            } catch (e: Exception) {
                // Any exception from the Facebook SDK also ends in mInterstitialClosed.
                mInterstitialClosed()
            }
        }
        // Ads from FullScreenInterstitialAd.load, as handed out by the callback form of
        // loadInterstitialAd, are shown here.
        if (interstitialAd is FullScreenInterstitialAd) {
            interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() = mInterstitialClosed()
                override fun onAdFailedToShowFullScreenContent(adError: com.google.android.gms.ads.AdError) =
                    mInterstitialClosed()
            }
            // The callback is installed before show(), so both a dismissal and a failure to show
            // reach mInterstitialClosed.
            interstitialAd.show(activity)
            return true
        }
        // Null or an unrecognised type: nothing to show, so the caller continues at once.
        if (interstitialAd !is com.facebook.ads.InterstitialAd) mInterstitialClosed()
        return false
    }

    /**
     * Mode-based entry point for native ads; isNativeBanner picks between the full native loaders
     * and the native-banner loaders of the chosen network. With remove_ads set or no network, the
     * frame and shimmer are hidden and mNativeAdObject is not called.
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
        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", false)
        ) {
            frameLayout.visibility = View.GONE
            shimmerFrameLayout.stopShimmer()
            shimmerFrameLayout.hideShimmer()
            shimmerFrameLayout.visibility = View.GONE
            return
        }
        try {
            // A failure inside the network check itself is dropped, and the load goes ahead.
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                frameLayout.visibility = View.GONE
                shimmerFrameLayout.stopShimmer()
                shimmerFrameLayout.hideShimmer()
                shimmerFrameLayout.visibility = View.GONE
                return
            }
        } catch (e: Exception) {

        }
        Timber.d("Callto Load NativeAd")
        // The four loaders take their IDs and layouts in different orders; each call below follows
        // its own callee's parameter list, so check that list when editing an argument.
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

        // AdSize.SMART_BANNER is swapped for a size computed from the screen width by getAdSize.
        if (adSize == AdSize.SMART_BANNER) {
            adView.setAdSize(getAdSize(activity))
        } else {
            adView.setAdSize(adSize)
        }
        adView.setAdUnitId(bannerID)
        // The container is cleared so it holds only this banner; BannerAdListener reveals it and
        // hides the shimmer once the banner loads.
        frameLayout.removeAllViews()
        frameLayout.addView(adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
        adView.setAdListener(BannerAdListener(frameLayout, shimmerFrameLayout))
    }

    /**
     * Loads a full AdMob native ad through the older UnifiedNativeAd API. NativeAdLoadedListener
     * stores the ad in loadedAd, and NativeAdFallbackListener reads it from there when the load
     * ends. That listener inflates the ad with admobLayoutView or, on failure, falls back to
     * Facebook or hides the views.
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

        // A null frame or activity returns at once, and mNativeAdObject is never called.
        if (frameLayout == null || activity == null) return

        // With remove_ads set, both views are hidden and mNativeAdObject is not called.
        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                ?.getBoolean("remove_ads", false)!!
        ) {
            frameLayout.visibility = View.GONE
            shimmerFrameLayout?.hideShimmer()
            shimmerFrameLayout?.stopShimmer()
            shimmerFrameLayout?.visibility = View.GONE
            return

        }

        Timber.d("CallToLoadAdmobNative")
        // A fresh holder per call, shared by the two listeners below, so each load sees only its
        // own ad; it stays null until an ad arrives.
        val loadedAd = Ref.ObjectRef<UnifiedNativeAd?>()
        loadedAd.element = null
        val builder = AdLoader.Builder(activity, admobNativeID)
        builder.forUnifiedNativeAd(
            NativeAdLoadedListener(
                holder = loadedAd,
                manager = this
            )
        )
        // Video ads start muted, AdChoices sits in the bottom right corner, and images of any
        // orientation are accepted.
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val nativeAdOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).setImageOrientation(NativeAdOptions.ORIENTATION_ANY).build()
        builder.withNativeAdOptions(nativeAdOptions)
        builder.withAdListener(
            NativeAdFallbackListener(
                holder = loadedAd,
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
     * afterwards from onAdLoaded().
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
        // Reads the default shared preferences, not the MySubPref file, and keeps them in prefs.
        prefs = PreferenceManager.getDefaultSharedPreferences(activity)

        // With remove_ads set, the frame is hidden and the shimmer stopped, but the shimmer view's
        // own visibility is not changed and mNativeAdObject is not called.
        if (prefs.getBoolean("remove_ads", false)) {
            frameLayout?.visibility = View.GONE
            shimmerFrameLayout?.hideShimmer()
            shimmerFrameLayout?.stopShimmer()
            return
        }
        Timber.d("CallToLoadAdmobNativeBanner")
        // As in showAdmobNative, a fresh holder per call that stays null until this load delivers
        // an ad.
        var loadedAd = Ref.ObjectRef<UnifiedNativeAd?>()
        loadedAd.element = null
        val builder = AdLoader.Builder(activity, admobNativeID)
            .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(nativeAd: UnifiedNativeAd?) {

                    // destroy() is called on the previously held ad before it is replaced, as in
                    // NativeAdLoadedListener.
                    loadedAd.element?.destroy()
                    loadedAd.element = nativeAd

                    // isAdmobLoaded is set before the inflate, so it is true even when inflating
                    // fails.
                    isAdmobLoaded = true
                    // If activity, frameLayout or admobLayoutView is null, the ad is kept but not
                    // inflated. Any exception from inflating, including the null video-controller
                    // throw, is dropped.
                    try {
                        activity?.let { context ->
                            frameLayout?.let { layout ->
                                admobLayoutView?.let { layoutView ->
                                    inflateAdmobNativeBannerAd(
                                        context,
                                        loadedAd.element,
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
        val videoOptions = VideoOptions.Builder().setStartMuted(true).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).setImageOrientation(NativeAdOptions.ORIENTATION_ANY).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_BOTTOM_RIGHT).build()
        builder?.withNativeAdOptions(adOptions)
        builder?.withAdListener(object : AdListener() {

            // Passes the stored ad with true; exceptions thrown by the caller's callback are
            // dropped.
            override fun onAdLoaded() {
                try {
                    mNativeAdObject(loadedAd.element, true)
                } catch (e: Exception) {

                }
            }

            override fun onAdFailedToLoad(errorCode: Int) {
                try {
                    // The fallback passes false, so a Facebook banner failure after this hides the
                    // views instead of returning to AdMob.
                    if (isOtherAdNetwork!!)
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
                        shimmerFrameLayout?.hideShimmer()
                        shimmerFrameLayout?.stopShimmer()
                        shimmerFrameLayout?.visibility = View.GONE
                        frameLayout?.visibility = View.GONE
                        // Reports failure with whatever the holder holds, which is null unless an
                        // ad arrived during this load.
                        mNativeAdObject(loadedAd.element, false)
                    }
                } catch (e: Exception) {

                }
            }
        })
        val adLoader = builder?.build()
        adLoader?.loadAd(AdRequest.Builder().build())
    }


    /**
     * Loads a Facebook native ad; on success it hides the shimmer, inflates the ad into
     * frameLayout and reports it with true. It is internal because NativeAdFallbackListener calls
     * it for the AdMob-to-Facebook fallback. It checks neither remove_ads nor the network itself;
     * showNativeAd and showAdmobNative do that before reaching it.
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

        Timber.d("CallToLoadFacebookNative")
        val nativeAd = NativeAd(activity, facebookNativeID)
        val loadConfig = nativeAd.buildLoadAdConfig()?.withAdListener(object : com.facebook.ads.NativeAdListener {
            override fun onAdClicked(ad: com.facebook.ads.Ad) {

                Timber.d("onAdClicked")
            }

            override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                Timber.d("onAdLoaded")
                // Set before the try, so it stays true even if the steps below throw.
                isFbNativeLoaded = true
                try {
                    shimmerFrameLayout?.stopShimmer()
                    shimmerFrameLayout?.hideShimmer()
                    shimmerFrameLayout?.visibility = View.GONE
                    frameLayout?.let {
                        inflateFacebookNative(activity, it, facebookLayoutView, nativeAd)
                    }
                    // inflateFacebookNative drops its own exceptions, so this callback runs even
                    // when inflating failed.
                    mNativeAdObject(nativeAd, true)
                } catch (e: Exception) {

                }
            }

            override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {

                Timber.d("onError : ${error?.getErrorMessage()} and Else Admob $isOtherAdNetwork")
                try {
                    // Passing false means an AdMob failure after this hides the views rather than
                    // trying Facebook again.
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
                        shimmerFrameLayout?.stopShimmer()
                        shimmerFrameLayout?.hideShimmer()
                        shimmerFrameLayout?.visibility = View.GONE
                        frameLayout?.visibility = View.GONE
                        // The failed ad object is passed with false, not null.
                        mNativeAdObject(nativeAd, false)
                    }
                } catch (e: Exception) {
                }

            }

            override fun onLoggingImpression(ad: com.facebook.ads.Ad) {
                Timber.d("onLoggingImpression")
            }

            override fun onMediaDownloaded(ad: com.facebook.ads.Ad?) {
            }
        })
        nativeAd.loadAd(loadConfig?.build())
    }

    /**
     * Native-banner counterpart of showFacebookNativeAd. On success it hides the shimmer, inflates
     * with facebookLayoutView and reports true; on error it falls back to AdMob once, or hides the
     * views and reports false.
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
        val loadConfig = nativeBannerAd.buildLoadAdConfig()
            ?.withAdListener(object : com.facebook.ads.NativeAdListener {
                override fun onAdClicked(ad: com.facebook.ads.Ad) {

                    Timber.d("onLoggingImpression")
                }

                override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                    try {

                        Timber.d("onLoggingImpression")
                        shimmerFrameLayout?.let {
                            it.stopShimmer()
                            it.hideShimmer()
                            it.visibility = View.GONE
                        }

                        // If frameLayout, activity or facebookLayoutView is null, the inflate is
                        // skipped, but mNativeAdObject below still reports true.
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

                        // inflateFacebookNativeBannerAd catches nothing, so if it throws, this
                        // line is skipped and the caller is never told.
                        mNativeAdObject(nativeBannerAd, true)
                    } catch (e: Exception) {

                    }
                }

                override fun onError(ad: com.facebook.ads.Ad?, error: com.facebook.ads.AdError?) {

                    try {
                        Log.d("ADSMANAGER FbBanner", "onError" + error?.getErrorMessage())
                        Timber.d("onError : ${error?.getErrorMessage()}")
                        // The fallback passes false, which ends the chain after one AdMob attempt.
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
                            shimmerFrameLayout?.stopShimmer()
                            shimmerFrameLayout?.hideShimmer()
                            shimmerFrameLayout?.visibility = View.GONE
                            frameLayout?.visibility = View.GONE
                            // As in showFacebookNativeAd, the failed ad object is reported with
                            // false.
                            mNativeAdObject(nativeBannerAd, false)
                        }
                    } catch (e: Exception) {
                    }
                }

                override fun onLoggingImpression(ad: com.facebook.ads.Ad) {

                    Timber.d("onLoggingImpression")
                }

                override fun onMediaDownloaded(ad: com.facebook.ads.Ad) {
                }
            })
        nativeBannerAd.loadAd(loadConfig?.build())
    }

    /**
     * Loads an AdMob native ad (newer API) without showing it and hands it to the callback; with
     * remove_ads set or no network the callback is told the load failed.
     */
    fun loadNativeAdOnlyWithOutInflate(
        activity: Activity,
        admobNativeID: String,
        callback: NativeAdLoadCallback
    ) {
        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", false)
        ) {
            callback.onAdFailedToLoad("remove_ads")
            return
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onAdFailedToLoad("offline")
            return
        }
        Timber.d("CallToLoadNativeOnly")
        // The ad is delivered through forNativeAd; the AdListener handles only failures and
        // forwards LoadAdError.message as the reason.
        AdLoader.Builder(activity, admobNativeID)
            .forNativeAd { callback.onAdLoaded(it) }
            .withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(error: LoadAdError) {
                    callback.onAdFailedToLoad(error.message)
                }
            })
            .build()
            .loadAd(AdRequest.Builder().build())
    }

    /**
     * Overload for callers that only care about success: failures, remove_ads and offline all call
     * nothing, so onAdLoaded may never run.
     */
    fun loadNativeAdOnlyWithOutInflate(
        activity: Activity,
        admobNativeID: String,
        onAdLoaded: (com.google.android.gms.ads.nativead.NativeAd?) -> Unit
    ) {
        loadNativeAdOnlyWithOutInflate(activity, admobNativeID, object : NativeAdLoadCallback {
            override fun onAdLoaded(unifiedNativeAd: com.google.android.gms.ads.nativead.NativeAd?) =
                onAdLoaded(unifiedNativeAd)

            override fun onAdFailedToLoad(adError: String?) {}
        })
    }

    /**
     * Loads an AdMob interstitial (newer API) and hands it to the callback; with remove_ads set
     * or no network the callback is told the load failed.
     */
    fun loadInterstitialAd(
        activity: Activity,
        admobInterstitialID: String,
        callback: InterstitialAdLoadCallback
    ) {
        if (activity.getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                .getBoolean("remove_ads", false)
        ) {
            callback.onAdFailedToLoad("remove_ads")
            return
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            callback.onAdFailedToLoad("offline")
            return
        }
        // The loaded ad goes to the callback and is not kept here; showInterstitialAd accepts it
        // because it handles FullScreenInterstitialAd.
        FullScreenInterstitialAd.load(
            activity,
            admobInterstitialID,
            AdRequest.Builder().build(),
            object : com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: FullScreenInterstitialAd) = callback.onAdLoaded(ad)
                override fun onAdFailedToLoad(loadAdError: LoadAdError) =
                    callback.onAdFailedToLoad(loadAdError.message)
            })
    }

    /**
     * Loads an AdMob native ad (newer API) into nativeAdView and shows adRoot when it arrives,
     * then calls onAdShown; when none loads adRoot is hidden.
     */
    fun showNativeAd(
        activity: Activity,
        admobNativeID: String,
        nativeAdView: NativeAdView?,
        adRoot: View?,
        onAdShown: () -> Unit
    ) {
        // Failures, including remove_ads and offline from loadNativeAdOnlyWithOutInflate, hide
        // adRoot.
        loadNativeAdOnlyWithOutInflate(activity, admobNativeID, object : NativeAdLoadCallback {
            override fun onAdLoaded(unifiedNativeAd: com.google.android.gms.ads.nativead.NativeAd?) {
                // With a null ad or view, the method returns without touching adRoot or calling
                // onAdShown.
                if (unifiedNativeAd == null || nativeAdView == null) return
                (nativeAdView.headlineView as? TextView)?.text = unifiedNativeAd.headline
                (nativeAdView.bodyView as? TextView)?.text = unifiedNativeAd.body
                (nativeAdView.callToActionView as? TextView)?.text = unifiedNativeAd.callToAction
                (nativeAdView.iconView as? ImageView)?.setImageDrawable(unifiedNativeAd.icon?.drawable)
                // Asset views missing from nativeAdView, or of another type, are skipped by the
                // safe casts above; setNativeAd comes after they are filled.
                nativeAdView.setNativeAd(unifiedNativeAd)
                adRoot?.visibility = View.VISIBLE
                onAdShown()
            }

            override fun onAdFailedToLoad(adError: String?) {
                adRoot?.visibility = View.GONE
            }
        })
    }

    fun removeAdsFromApp() {
    }
}
