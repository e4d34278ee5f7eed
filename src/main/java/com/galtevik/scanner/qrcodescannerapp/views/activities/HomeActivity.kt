/*
 * Runs the home screen, which builds a HomeBinding by hand from the inflated layout, hosts three
 * fragments in a non-swipeable pager driven by a bottom navigation bar with a centre button, and
 * decides whether native ads load. onCreate first applies the saved language and then builds the
 * binding. It then picks an ads path: subscribers get the ad container and toolbar action button
 * hidden, users with "consentuser" already stored go straight to loadAds, and all others go
 * through a consent update and form that call loadAds only once ads may be requested. Back presses
 * depend on the pager page: page 0 goes to the registered OnDoneListener, and every other page
 * returns to page 0. All methods share the nullable binding field, which stays null until onCreate
 * sets it, so calls made before then do nothing.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import consentconfig.AdConfiguration

import com.galtevik.scanner.qrcodescannerapp.PreferencesManager

import homelayout.HomeBinding

import toolbarlayout.ToolbarBinding

import nativeadlayout.NativeAdBinding

import navigationlayout.NavigationBinding

import navitems.NavigationItem

import clicklisteners.LongClickListener

import pagelisteners.PageChangeHandler

import logging.AppLogger

import viewmodels.AdSettingsViewModel
import viewmodels.HomeViewModel

import consent.ConsentInfoProvider
import consent.ConsentForm
import consent.ConsentLoadRunnable

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import org.koin.androidx.viewmodel.ext.android.getViewModel

import adapters.HomePagerAdapter

import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.nativead.NativeAdView
import com.galtevik.scanner.qrcodescannerapp.R
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.callback.OnDoneListener
import com.galtevik.scanner.qrcodescannerapp.pager.fragment.SecondTabFragment
import com.galtevik.scanner.qrcodescannerapp.views.customViews.nonSwipeableViewPager.NonSwipeableViewPager
import com.galtevik.scanner.qrcodescannerapp.views.customViews.spacenavigation.SpaceNavigationView

import utils.AdsConsentChecker
import utils.ConsentFormLauncher
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import utils.BackPressDispatcher

import androidx.appcompat.app.AlertDialog

import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before any fragment is added, so reading it before onCreate throws.
     */
    private lateinit var pageAdapter: HomePagerAdapter
    private var tabFragment: HomeFragment? = null
    private var lock = false
    /**
     * Dismissed in onPause whenever it is showing.
     */
    private var progressDialog: AlertDialog? = null
    /**
     * When this is null, back on page 0 falls through to the default back handling.
     */
    private var onDoneListener: OnDoneListener? = null
    private var binding: HomeBinding? = null
    /**
     * Re-read from the "RateUsCheck" preference in onCreate, in onResume and from loadAds, so it
     * follows the stored value.
     */
    private var rateUsChecked: Boolean = false
    /**
     * Obtained from ConsentInfoProvider on the first consent path, and its canRequestAds() decides
     * whether loadAds runs after the form.
     */
    private var consentManager: ConsentForm? = null
    private var isAdLoaded: Boolean = false


    private val homeViewModel: HomeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[HomeViewModel::class.java]
    }
    /**
     * Provided through Koin. Its repository's adSettings flags choose which native ads load, and
     * shouldRemoveAds hides the banner. With LazyThreadSafetyMode.NONE the first access must not
     * race, and every access in this class happens on the main thread.
     */
    private val viewModel: AdSettingsViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<AdSettingsViewModel>()
    }
    private val prefs: PreferencesManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PreferencesManager.getInstance(this)
    }

    /**
     * The container becomes visible only when show is true and the user is not subscribed. For
     * example, show=true for a subscriber still gives GONE, and show=false always gives GONE.
     */
    fun setNativeBannerVisibility(show: Boolean) {
        Log.d("TAG", "nativeBannerVisibityCheck: $show")
        if (show) {
            if (AdsConsentChecker.isSubscribed(this@HomeActivity)) {
                binding?.adContainer?.visibility = View.GONE
            } else {
                binding?.adContainer?.visibility = View.VISIBLE
            }
        } else {
            binding?.adContainer?.visibility = View.GONE
        }

    }




    /**
     * Starts with the banner and action button hidden, so the banner only appears through the
     * showNativeAd callback below.
     */
    private fun loadAds() {

        setNativeBannerVisibility(false)
        binding?.toolbar?.actionButton?.visibility = View.GONE

        // Runs on lifecycleScope, so it is cancelled with the activity. After 3 seconds it hides
        // the banner again when offline, even if an ad was shown meanwhile.
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000)
            if (!NetworkUtils.isNetworkAvailable(this@HomeActivity)) {
                setNativeBannerVisibility(false)
            }
        }

        lifecycleScope.launch(Dispatchers.Main) {
            delay(5000)
            rateUsChecked = PreferencesManager.getInstance(this@HomeActivity).getBoolean("RateUsCheck")
        }

        // The exit-dialog native ad is only preloaded here, without inflating it, and its callback
        // does nothing.
        if (viewModel.repository.adSettings.exit_Dialog_Native.toShow) {

            AdmobAdsManager.getInstance().loadNativeAdOnlyWithOutInflate(
                this@HomeActivity,
                getString(R.string.google_exitScreen_Native)
            ) {
            }
        }

        // The home native ad is shown into the nativeAd views from the binding, and its callback
        // then makes the container visible, which still stays GONE for subscribers.
        if (viewModel.repository.adSettings.home_Native.toShow) {
            AdmobAdsManager.getInstance().showNativeAd(
                this@HomeActivity,
                getString(R.string.google_firstScreen_Native),
                binding?.nativeAd?.nativeAdView,
                binding?.nativeAd?.root
            ) {
                setNativeBannerVisibility(true)
            }


            // Reads the preference at once, in addition to the 5-second delayed read above, but
            // only when the home native ad is enabled.
            rateUsChecked = PreferencesManager.getInstance(this).getBoolean("RateUsCheck")

        }
    }


    /**
     * A null position leaves the current page unchanged. A non-null one sets the pager page inside
     * the block given to BackPressDispatcher.dispatch.
     */
    fun switchTab(position: Int?) {
        BackPressDispatcher.dispatch(this) {
            position?.let { index ->
                binding?.viewPager?.currentItem = index
            }
        }
    }

    /** HomeFragment registers here; back on page 0 goes to it (scanner, rate dialog, exit). */
    fun setOnDoneListener(listener: OnDoneListener) {
        onDoneListener = listener
    }

    /** The premium button: the subscription screen, which returns here when closed. */
    fun openPremium() {
        startActivity(Intent(this, SubscriptionActivity::class.java).putExtra("isFromMainScreen", true))
    }

    /**
     * On page 0 with no listener registered, the safe call yields null and the default back
     * handling runs instead.
     */
    override fun onBackPressed() {
        if (binding?.viewPager?.currentItem == 0) {
            onDoneListener?.onDone() ?: super.onBackPressed()
            return
        }
        BackPressDispatcher.dispatch(this) {
            // Selecting -1 clears the side-item selection before returning to the first page,
            // which matches what the centre button shows.
            binding?.spaceNavigation?.selectItem(-1)
            switchTab(0)
        }
    }


    // Finds a required child view, failing like a generated view binding when it is missing.
    private inline fun <reified T : View> requireChild(parent: View, id: Int): T =
        parent.findViewById<View>(id) as T?
            ?: throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied before inflation so the layout's strings resolve in the saved language, and an
        // empty saved value keeps the device language.
        setAppLocale(this, PreferencesManager.getInstance(this).preferences.getString("selectedLanguage", "") ?: "")

        // Inflated with a null parent and attached later through setContentView(rootLayout).
        val contentView = layoutInflater.inflate(R.layout.home, null, false)
        val adContainer = requireChild<FrameLayout>(contentView, R.id.homeAdContainer)

        val toolbarView = requireChild<View>(contentView, R.id.header)
        val toolbarButton = requireChild<ConstraintLayout>(toolbarView, R.id.homeActionButton)
        // Calls whose result is dropped still throw a NullPointerException when the view is
        // missing, so the layout is validated even where a view is never used here.
        requireChild<View>(toolbarView, R.id.homeToolbarDivider)
        requireChild<LottieAnimationView>(toolbarView, R.id.homeLottie)
        val toolbarIcon = requireChild<ImageView>(toolbarView, R.id.homeToolbarIcon)
        requireChild<TextView>(toolbarView, R.id.homeBadge)
        val toolbarTitle = requireChild<TextView>(toolbarView, R.id.homeToolbarTitle)
        // The toolbar's root must be a ConstraintLayout, and any other type throws
        // ClassCastException here.
        val toolbarRoot = toolbarView as ConstraintLayout
        val toolbarBinding = ToolbarBinding()
        toolbarBinding.root = toolbarRoot
        toolbarBinding.actionButton = toolbarButton
        toolbarBinding.iconView = toolbarIcon
        toolbarBinding.titleView = toolbarTitle

        val nativeAdRoot = requireChild<View>(contentView, R.id.homeNativeAd)
        requireChild<TextView>(nativeAdRoot, R.id.homeAdCallToAction)
        requireChild<CardView>(nativeAdRoot, R.id.homeAdIconCard)
        requireChild<TextView>(nativeAdRoot, R.id.homeAdHeadline)
        requireChild<TextView>(nativeAdRoot, R.id.homeAdBody)
        requireChild<TextView>(nativeAdRoot, R.id.homeAdAdvertiser)
        requireChild<ImageView>(nativeAdRoot, R.id.homeAdIcon)
        requireChild<FrameLayout>(nativeAdRoot, R.id.homeAdMedia)
        requireChild<ConstraintLayout>(nativeAdRoot, R.id.homeAdContent)
        requireChild<FrameLayout>(nativeAdRoot, R.id.homeAdChoices)
        // The native ad root must itself be a NativeAdView, and it is passed as both arguments of
        // NativeAdBinding.
        val nativeAdView = nativeAdRoot as NativeAdView
        requireChild<TextView>(nativeAdRoot, R.id.homeBadge)
        val nativeAdBinding = NativeAdBinding(nativeAdView, nativeAdView)

        val navigationBinding = NavigationBinding.bind(requireChild<View>(contentView, R.id.homeNavigation))
        requireChild<View>(contentView, R.id.homeToolbarDivider)
        val viewPager = requireChild<NonSwipeableViewPager>(contentView, R.id.homeViewPager)
        requireChild<ConstraintLayout>(contentView, R.id.homeContent)
        val spaceNavigation = requireChild<SpaceNavigationView>(contentView, R.id.homeSpaceNavigation)
        // The inflated root must be a CoordinatorLayout.
        val rootLayout = contentView as CoordinatorLayout

        val inflatedBinding = HomeBinding()
        inflatedBinding.adContainer = adContainer
        inflatedBinding.toolbar = toolbarBinding
        inflatedBinding.nativeAd = nativeAdBinding
        inflatedBinding.navigation = navigationBinding
        inflatedBinding.viewPager = viewPager
        inflatedBinding.spaceNavigation = spaceNavigation
        // Set before setContentView and before any code below reads binding through safe calls.
        binding = inflatedBinding

        setContentView(rootLayout)


        // Subscribers skip consent and ads entirely, and the stored "consentuser" flag decides
        // between asking for consent and loading ads directly.
        if (!AdsConsentChecker.isSubscribed(this@HomeActivity)) {
            if (!PreferencesManager.getInstance(this).getBoolean("consentuser")) {
                try {
                    // On a freshly created activity this is null, so the first branch requests a
                    // consent update.
                    if (consentManager == null) {

                        val paramsBuilder = AdConfiguration()
                        paramsBuilder.appId = "ca-app-pub-0000000000000000~0000000000"
                        paramsBuilder.tagForUnderAgeOfConsent = false
                        // The configured builder is copied into the parameters the update request
                        // uses, with tagForUnderAgeOfConsent set to false.
                        val params = AdConfiguration(paramsBuilder)

                        consentManager = ConsentInfoProvider.getInstance(this).consentInfoSupplier.get()
                        consentManager!!.reset()
                        consentManager?.let { manager ->
                            // Queue a consent information update on the provider's executor.
                            synchronized(manager.lock) {
                                // The request flag is written under the manager's lock, so the
                                // flag change does not race with other code holding that lock.
                                manager.isUpdateRequested = true
                            }
                            manager.requestParameters = params
                            val provider = manager.provider
                            // The update runs on the provider's executor. The second callback only
                            // logs, so a failed update leaves ads unloaded for this launch.
                            provider.executor.execute(
                                ConsentLoadRunnable(
                                    provider,
                                    this,
                                    params,
                                    {
                                        // Once the update is done the form shows if consent is
                                        // still required; then, when ads may be requested, the
                                        // flag is stored so later launches take the direct loadAds
                                        // path.
                                        ConsentFormLauncher.launch(this) {
                                            if (consentManager?.canRequestAds() == true) {
                                                Log.e("TAG", "showGDPRScreen: 345343434  ")
                                                PreferencesManager.getInstance(this).putBoolean("consentuser", true)
                                                loadAds()
                                            }
                                        }
                                    },
                                    { Log.d("TAG", "consentInfoUpdate: ${consentManager?.canRequestAds()}") },
                                    0
                                )
                            )
                        }

                    } else {
                        Log.e("TAG", "showGDPRScreen: 43343343443  ")
                        try {
                            // The form is launched only while the activity is still alive, and a
                            // failure there is logged without stopping the flag check below.
                            if (!isFinishing && !isDestroyed) {
                                ConsentFormLauncher.launch(this) {
                                    if (consentManager?.canRequestAds() == true) {
                                        PreferencesManager.getInstance(this).putBoolean("consentuser", true)
                                        loadAds()
                                    }
                                }
                            }
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                        }
                        // The flag is stored right away when ads are already allowed, so the next
                        // launch uses the direct loadAds path.
                        if (consentManager?.canRequestAds()!!) {
                            PreferencesManager.getInstance(this).putBoolean("consentuser", true)
                        }
                    }

                } catch (e: Exception) {
                }
            } else {
                // Consent was stored on an earlier launch, so ads load without showing the form
                // again.
                loadAds()
            }

        } else {
            // Subscribers get no banner and no toolbar action button.
            setNativeBannerVisibility(false)
            binding?.toolbar?.actionButton?.visibility = View.GONE
        }

        binding?.let { homeBinding ->
            rateUsChecked = PreferencesManager.getInstance(this).getBoolean("RateUsCheck")

            // When offline the banner is hidden at once, in addition to the 3-second check inside
            // loadAds.
            if (!NetworkUtils.isNetworkAvailable(this@HomeActivity)) {
                setNativeBannerVisibility(false)
            }


            val toolbar = homeBinding.toolbar
            toolbar.actionButton.setOnClickListener {
                homeBinding.spaceNavigation.selectItem(-1)
                switchTab(0)

            }
            // The observer is tied to this activity's lifecycle, and a true value hides the banner
            // however it was shown.
            viewModel.repository.shouldRemoveAds.observe(this) { removeAds ->
                if (removeAds == true) {
                    setNativeBannerVisibility(false)
                }
            }
            toolbar.root.visibility = View.GONE
            // Both stay hidden at the end of onCreate, and the container is only shown later by
            // setNativeBannerVisibility(true) from the ad callback.
            binding?.adContainer?.visibility = View.GONE

            binding?.let { navBinding ->
                val qrCodeItem = NavigationItem(getString(R.string.qrcode), R.drawable.ic_qr_center)
                val navigationView = navBinding.spaceNavigation
                // The order matters: item index 0 (QR code) maps to page 1 and index 1 (barcode)
                // to page 2 in the click listener below.
                navigationView.spaceItems.add(qrCodeItem)
                val barcodeItem = NavigationItem(getString(R.string.barcode), R.drawable.ic_barcode_center)
                navigationView.spaceItems.add(barcodeItem)


                navigationView.setCentreButtonSelectable(true)
                navigationView.setCentreButtonIconColorFilterEnabled(false)

                // The throw happens only if the setter call above did not take effect.
                if (!navigationView.isCentreButtonSelectable) {
                    throw ArrayIndexOutOfBoundsException("Please be more careful, you must set the centre button selectable")
                }
                navigationView.selectItem(-1)
                // The centre button shows page 0, the items pages 1 and 2.
                navigationView.setSpaceOnClickListener(object : SpaceNavigationView.SpaceOnClickListener {
                    override fun onCentreButtonClick() = switchTab(0)
                    // Side items are offset by one past the centre page. For example, tapping
                    // barcode (index 1) shows page 2, the history page.
                    override fun onItemClick(itemIndex: Int, itemName: String) = switchTab(itemIndex + 1)
                    override fun onItemReselected(itemIndex: Int, itemName: String) = switchTab(itemIndex + 1)
                })
                navigationView.setSpaceOnLongClickListener(LongClickListener())
            }

            // The adapter is attached before its fragments are added, so notifyDataSetChanged
            // below is needed for the pager to see them.
            pageAdapter = HomePagerAdapter(supportFragmentManager)
            binding?.viewPager?.setOnClickListener { }
            binding?.viewPager?.adapter = pageAdapter
            binding?.viewPager?.addOnPageChangeListener(PageChangeHandler(this))

            // The list order is the page order: 0 HomeFragment, 1 SecondTabFragment, 2
            // HistoryFragment. The navigation mapping and the back handling both rely on it.
            pageAdapter.fragments.add(HomeFragment())
            pageAdapter.fragments.add(SecondTabFragment())
            pageAdapter.fragments.add(HistoryFragment())


            pageAdapter.notifyDataSetChanged()

            // With three pages, a limit of 3 keeps every page's fragment alive while switching
            // between them.
            binding?.viewPager?.setOffscreenPageLimit(3)


        }


    }


    override fun onResume() {
        // Re-applied on each resume, so a language saved elsewhere takes effect when this screen
        // returns to the front.
        setAppLocale(this, PreferencesManager.getInstance(this).preferences.getString("selectedLanguage", "") ?: "")
        // Hides the action button for users who subscribed while away, for example after returning
        // from SubscriptionActivity.
        if (AdsConsentChecker.isSubscribed(this)) {
            binding?.toolbar?.actionButton?.visibility = View.GONE
        }
        rateUsChecked = PreferencesManager.getInstance(this).getBoolean("RateUsCheck")

        super.onResume()

    }

    override fun onPause() {
        try {
            val dialog = progressDialog
            if (dialog != null && dialog.isShowing) {
                dialog.dismiss()
            }
        } catch (e: Exception) {
        }


        super.onPause()
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Lowercases the code with the default locale and updates the given context's resources,
         * so "EN" becomes "en". An empty string leaves the configuration unchanged, and any
         * exception is only logged.
         */
        fun setAppLocale(context: Context, language: String) {
            AppLogger.logDebug("setAppLocale $language")
            // With no language saved yet the device language stays.
            if (language.isNotEmpty()) try {
                val res = context.resources
                val displayMetrics = res.displayMetrics
                val conf = res.configuration
                conf.setLocale(Locale(language.lowercase(Locale.getDefault())))
                res.updateConfiguration(conf, displayMetrics)
            } catch (e: Exception) {
                AppLogger.logDebug("ExLanguageSet $e")
            }
        }
    }

    override fun onClick(view: View?) {

    }

}
