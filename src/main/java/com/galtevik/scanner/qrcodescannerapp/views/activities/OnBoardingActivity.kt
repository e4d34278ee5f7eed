/*
 * Runs a three-page onboarding pager with a native ad slot and an interstitial ad that is shown on
 * back press. onCreate applies the saved language, inflates the layout, records a preference flag,
 * logs an event and may start loading an interstitial. It then builds the pages, attaches the
 * adapter, dots indicator, page-change listener and button listeners, and binds the native ad that
 * the view model's repository holds. updateNativeAdVisibility decides from the remote display
 * mode, the page position and the subscription status whether the ad shows. onDestroy releases the
 * shared native ad.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import A0.InterstitialCallback
import A0.OnClickListenerWithArgs
import com.galtevik.scanner.qrcodescannerapp.PreferencesManager as PreferencesHelper
import Y5.OnBoardingPage
import Y5.OnBoardingPagerAdapter
import Y5.OnClickListenerAction
import Y5.OnPageChangeListener
import a3.ActivityOnBoardingBinding
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.galtevik.scanner.qrcodescannerapp.R
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValuesMetaData
import utils.AdsConsentChecker
import java.util.ArrayList
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel
import t2.InterstitialAdHolder
import viewmodels.AdSettingsViewModel
import F5.OnHierarchyChangeListenerImpl
import J5.InterstitialLoadCallback
import logging.AppLogger
import R5.ClickListener

class OnBoardingActivity : AppCompatActivity() {

    /**
     * Injected through Koin; its repository supplies the remote ad settings, the cached onboarding
     * native ad and that ad's loading flag, which this screen reads and onDestroy clears.
     */
    val viewModel: AdSettingsViewModel by viewModel()
    /**
     * Null until onCreate inflates the layout, so every access goes through a safe call.
     */
    var binding: ActivityOnBoardingBinding? = null

    /**
     * showInterstitialAd reads this holder's interstitialAd, so while the holder is null a null ad
     * is passed on.
     */
    var interstitialAdHolder: InterstitialAdHolder? = null

    /**
     * Filled in onCreate in display order, which is title_1, then title_3, then title_2, so page
     * index 1 shows the third string set.
     */
    val pages = ArrayList<OnBoardingPage>()
    var onBoardingAdapter: OnBoardingPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Apply the language chosen in the app settings; with none saved yet the device language
        // stays
        val selectedLanguage: String =
            PreferencesHelper.getInstance(this).sharedPreferences.getString("selectedLanguage", "")!!
        AppLogger.logDebug("setAppLocale $selectedLanguage")
        // The key defaults to an empty string, so with no saved language the locale update is
        // skipped entirely.
        if (selectedLanguage.isNotEmpty()) try {
            val appResources: Resources = resources
            val displayMetrics: DisplayMetrics = appResources.displayMetrics
            val configuration: Configuration = appResources.configuration
            // The saved code is lowercased before use, so a stored "EN" becomes the locale "en".
            configuration.setLocale(Locale(selectedLanguage.lowercase(Locale.getDefault())))
            // This runs before the layout is inflated and before the page strings are read, so
            // both pick up the new locale; moving it later would leave them in the old language.
            appResources.updateConfiguration(configuration, displayMetrics)
        } catch (e: Exception) {
            AppLogger.logDebug("ExLanguageSet $e")
        }

        binding = ActivityOnBoardingBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        PreferencesHelper.getInstance(this).putValue(
            "toShowOnBoarding", true
        )

        viewModel.repository.fireFirebaseEvent("OnBoarding_Shown")

        // The interstitial is requested only when the remote onBoarding_Int setting allows it, and
        // the load result goes to InterstitialLoadCallback built with this activity.
        if (viewModel.repository.adSettings.onBoarding_Int.toShow) {
            AdmobAdsManager.getInstance().loadInterstitialAd(
                this,
                getString(R.string.onBoardingInterAd),
                InterstitialLoadCallback(this)
            )
        }

        val statusBarColor =
            ContextCompat.getColor(
                this,
                R.color.white
            )
        // The light status bar flag draws dark icons, which keeps them visible on the white status
        // bar colour set next.
        binding?.root?.let { root ->
            root.systemUiVisibility =
                root.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = statusBarColor
        }

        binding?.let {

            onBoardingAdapter = OnBoardingPagerAdapter(this)

            pages.add(
                OnBoardingPage(
                    getString(R.string.title_1),
                    getString(R.string.description_long_1),
                    R.drawable.onbording1
                )
            )
            pages.add(
                OnBoardingPage(
                    getString(R.string.title_3),
                    getString(R.string.description_long_3),
                    R.drawable.onbording3
                )
            )

            pages.add(
                OnBoardingPage(
                    getString(R.string.title_2),
                    getString(R.string.description_long_2),
                    R.drawable.onbording2
                )
            )

            it.viewPager.adapter = onBoardingAdapter
            // Posts OnClickListenerWithArgs to the main thread, where it runs 250 ms later, after
            // the adapter has already been assigned.
            Handler(Looper.getMainLooper()).postDelayed(OnClickListenerWithArgs(this, it), 250L)
            // The dots indicator is attached only after the pager has its adapter.
            binding?.let { current -> current.dotsIndicator?.setViewPager(current.viewPager) }

            it.viewPager.addOnPageChangeListener(OnPageChangeListener(this))

            val onBoardingNative = viewModel.repository.adSettings.onBoarding_Native
            // Modes 0 and 1 both show the ad on the first page, so visibility is worked out for
            // position 0 at once; other modes are not evaluated here.
            if (onBoardingNative.adDisplayMode == 0
                || onBoardingNative.adDisplayMode == 1
            ) {
                updateNativeAdVisibility(position = 0)
            }
        }

        binding?.let {

            println("OnBoardingActivity: ${viewModel.repository.nativeAdOnBoarding}")
            // Subscribed users get the whole ad container hidden; everyone else has the cached
            // native ad bound to the view.
            if (!AdsConsentChecker.isSubscribed(this)) {
                val nativeAd: NativeAd? =
                    viewModel.repository.nativeAdOnBoarding

                val nativeAdView =
                    binding?.nativeAdBinding?.nativeAdView

                // Binding happens only when both the view and a loaded ad exist, so an ad still
                // loading leaves the view unbound.
                if (nativeAdView != null && nativeAd != null) {

                    // With AdMob, each asset view is registered on the NativeAdView before
                    // setNativeAd is called, so the ad can track clicks and impressions on them.
                    nativeAdView.mediaView =
                        nativeAdView.findViewById<MediaView>(R.id.ad_media)
                    nativeAdView.headlineView = nativeAdView.findViewById(R.id.ad_headline)
                    nativeAdView.callToActionView =
                        nativeAdView.findViewById<View>(R.id.ad_call_to_action)
                    nativeAdView.iconView = nativeAdView.findViewById(R.id.ad_icon)
                    nativeAdView.bodyView = nativeAdView.findViewById(R.id.ad_body)

                    nativeAdView.mediaView?.setOnHierarchyChangeListener(
                        OnHierarchyChangeListenerImpl()
                    )

                    (nativeAdView.headlineView as TextView).text =
                        nativeAd.headline

                    (nativeAdView.bodyView as TextView).text =
                        nativeAd.body

                    (nativeAdView.headlineView as TextView).isSelected = true


                    // Without a call to action the button is made INVISIBLE rather than GONE, so
                    // it keeps its space in the layout.
                    if (nativeAd.callToAction == null) {
                        nativeAdView.callToActionView?.visibility =
                            View.INVISIBLE
                    } else {
                        nativeAdView.callToActionView?.visibility =
                            View.VISIBLE
                        (nativeAdView.callToActionView as TextView).text =
                            nativeAd.callToAction
                    }

                    val icon = nativeAd.icon
                    // A missing icon is handled the same way: the icon view is hidden but keeps
                    // its place.
                    if (icon == null) {
                        nativeAdView.iconView?.visibility = View.INVISIBLE
                    } else {
                        if (nativeAdView.iconView != null) {
                            (nativeAdView.iconView as ImageView).setImageDrawable(icon.drawable)
                            nativeAdView.iconView?.visibility = View.VISIBLE
                        }
                    }

                    // Called last, after every asset view has been assigned and filled.
                    nativeAdView.setNativeAd(nativeAd)
                }
                // Once an ad exists, visibility is evaluated for page 0; with mode 1 this shows
                // the container on the first page.
                if (viewModel.repository.nativeAdOnBoarding != null) {
                    updateNativeAdVisibility(
                        position = 0
                    )
                }
            }else{
                it.adContainer.visibility = View.GONE
            }

            it.skipButton.setOnClickListener(
                ClickListener(this)
            )

            it.getStartedButton.setOnClickListener(OnClickListenerAction(this, 0))

            it.nextButton.setOnClickListener(OnClickListenerAction(this, 1))
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The shared ad is destroyed and dropped together with this screen, and the loading flag
        // is reset along with it.
        viewModel.repository.nativeAdOnBoarding?.destroy()
        viewModel.repository.nativeAdOnBoarding = null
        viewModel.repository.nativeAdOnBoardingLoading = false
    }

    /**
     * Example: in mode 2 at position 1 both views become visible; in mode 2 at position 0 no
     * branch returns, so only the native view is hidden and adContainer keeps its current
     * visibility. A null position, while the ad is allowed, hits the else branch and returns
     * without any change.
     */
    fun updateNativeAdVisibility(position: Int?) {
        binding?.nativeAdBinding?.let { nativeAdBinding ->
            val onBoardingNativeAdSetting: RemoteAdValuesMetaData =
                viewModel.repository.adSettings.onBoarding_Native
            println("adDisplayModeONBorar: " + onBoardingNativeAdSetting.adDisplayMode)


            val nativeAd: NativeAd? = viewModel.repository.nativeAdOnBoarding
            val nativeAdView = nativeAdBinding.nativeAdView
            // Without a loaded ad, both the native view and its container are hidden, whatever the
            // mode.
            if (nativeAd == null) {
                nativeAdView.visibility = View.GONE
                binding?.adContainer?.visibility = View.GONE
                return
            }

            // The ad may appear only for users who are not subscribed and only when the remote
            // setting enables it.
            val showAd = !AdsConsentChecker.isSubscribed(this)
                    && onBoardingNativeAdSetting.toShow

            if (showAd) {
                // Mode 0 shows the ad on every page, so the page position is not checked.
                if (onBoardingNativeAdSetting.adDisplayMode == 0) {
                    nativeAdView.visibility = View.VISIBLE
                    binding?.adContainer?.visibility = View.VISIBLE
                    return
                }
                // Display modes 1 to 3 show the ad only on pages 0 to 2 respectively
                when (position) {
                    0 -> {
                        if (onBoardingNativeAdSetting.adDisplayMode == 1) {
                            binding?.adContainer?.visibility = View.VISIBLE
                            nativeAdView.visibility = View.VISIBLE
                            return
                        }
                    }

                    1 -> {
                        if (onBoardingNativeAdSetting.adDisplayMode == 2) {
                            binding?.adContainer?.visibility = View.VISIBLE
                            nativeAdView.visibility = View.VISIBLE
                            return
                        }
                    }

                    2 -> {
                        if (onBoardingNativeAdSetting.adDisplayMode == 3) {
                            binding?.adContainer?.visibility = View.VISIBLE
                            nativeAdView.visibility = View.VISIBLE
                            return
                        }
                    }

                    else -> return
                }
            }
            // Reached when the ad is not allowed or the page does not match the mode; only the
            // native view is hidden here, not adContainer.
            nativeAdView.visibility = View.GONE
        }
    }

    /**
     * The callback receives this activity; the ad passed is null while no holder is set.
     */
    fun showInterstitialAd() {
        AdmobAdsManager.getInstance().showInterstitialAd(
            this,
            interstitialAdHolder?.interstitialAd,
            InterstitialCallback(this)
        )
    }

    /**
     * super is not called, so the default back behaviour does not run here; pressing back only
     * asks for the interstitial to be shown.
     */
    override fun onBackPressed() {
        showInterstitialAd()
    }

    companion object {
        const val VERSION_DEFAULT = 0
    }
}
