/*
 * Lets the user pick an app language, stores the choice in default shared preferences, and then
 * moves on to onboarding or home. onCreate inflates the layout by hand and fails on the first
 * missing view. It then assembles a LanguageSelectionBinding and stores a default language if none
 * is stored yet. It preselects that row, shows the list, and requests the onboarding native ad,
 * the language interstitial and the language native ad. The done button and back press both set
 * "LanguageDisplayed" and clear the repository's cached language native ad. Outside the
 * back-from-home case, both open onboarding or home with a task-clearing intent, depending on
 * OnboardingStatus.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import adapters.LanguageAdapter
import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.util.Log
import android.view.View
import android.view.ViewGroup.OnHierarchyChangeListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import bindings.LanguageSelectionBinding
import bindings.NativeAdBinding
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.galtevik.scanner.qrcodescannerapp.R
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.PreferencesManager as PreferencesHelper
import models.LanguageModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.AdsConsentChecker
import utils.LanguageProvider
import utils.OnboardingStatus
import viewmodels.AdSettingsViewModel

/**
 * Language picker. On creation, while no language is stored, it stores the device language if
 * LanguageProvider offers it, otherwise English; it preselects the stored row and loads the
 * screen's ads.
 */
class LanguageSelectionActivity : AppCompatActivity() {

    /**
     * Koin's lazy delegate, so the view model is resolved on first access through
     * getAdSettingsViewModel, which every repository access in this class goes through.
     */
    val viewModelLazy: Lazy<AdSettingsViewModel> = viewModel()

    fun getAdSettingsViewModel(): AdSettingsViewModel = viewModelLazy.value

    /**
     * Assigned in onCreate just before setContentView; a missing required view throws first, so it
     * is never assigned in that case.
     */
    var layoutBinding: LanguageSelectionBinding? = null
    var languageAdapter: LanguageAdapter? = null
    /**
     * Set only by the adapter's row callback, so it stays null until the user taps a row; in that
     * case done saves nothing and the language stored in onCreate remains.
     */
    var selectedLanguage: LanguageModel? = null

    /**
     * Once true it stays true, because the loop in onCreate recomputes it only while it is false;
     * it therefore ends true if any listed code equals the device language.
     */
    var languageMatched = false

    /**
     * Done-button handler: clears the cached ad, marks the screen as seen, saves any tapped
     * language, then replaces the task with the next screen.
     */
    fun navigateAfterLanguage() {
        try {
            // With the cached language ad cleared, the next visit to this screen requests a new
            // one, because onCreate reuses the cache only when it is non-null.
            getAdSettingsViewModel().repository.languagesNativeAd = null
        } catch (e: Exception) {
        }
        try {
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)

            val editor = prefs.edit()
            // The same flag is written on back press, so both exits from this screen leave it
            // true.
            editor.putBoolean("LanguageDisplayed", true)
            editor.apply()

            // Writes only when a row was tapped; otherwise the value stored in onCreate stands.
            selectedLanguage?.let { saveLanguage(it) }

            if (!OnboardingStatus.isCompleted(this)) {
                // Show onboarding if not completed
                val onBoardingIntent = Intent(this, OnBoardingActivity::class.java).apply {
                    // NEW_TASK with CLEAR_TASK removes this activity and everything below it, so
                    // back from the next screen cannot return here.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                startActivity(onBoardingIntent)
                finish()
            } else {
                // Navigate directly to home if onboarding completed
                val homeIntent = Intent(this, HomeActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                startActivity(homeIntent)
                finish()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Stores the code under "selectedLanguage", the key onCreate reads to preselect a row, and the
     * display name in PreferencesHelper; when getInstance returns null, only the code is written.
     */
    fun saveLanguage(language: LanguageModel) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        prefs.edit().putString("selectedLanguage", language.code).apply()
        PreferencesHelper.getInstance(this)?.displayLanguage = language.displayName
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflated without a parent; the root must be a ConstraintLayout, because it is cast to
        // one when passed to setContentView.
        val rootView = layoutInflater.inflate(R.layout.activity_language_selection, null, false)

        // Inflation fails with the resource name of the first missing view
        fun missingView(parent: View, id: Int): Nothing =
            throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        // Lookups run in layout order and each missing id throws at once; results that are not
        // kept are checked for presence only, while done, back, ad container, native ad layout and
        // recycler are kept.
        val doneButton = ViewBindings.findChildViewById<ImageView>(rootView, R.id.lang_done) ?: missingView(rootView, R.id.lang_done)
        val backButton = ViewBindings.findChildViewById<ImageView>(rootView, R.id.lang_back)
            ?: missingView(rootView, R.id.lang_back)
        val adContainer = ViewBindings.findChildViewById<FrameLayout>(rootView, R.id.lang_ad_container)
            ?: missingView(rootView, R.id.lang_ad_container)
        val nativeAdLayout = ViewBindings.findChildViewById<View>(rootView, R.id.lang_native_ad)
            ?: missingView(rootView, R.id.lang_native_ad)
        ViewBindings.findChildViewById<TextView>(nativeAdLayout, R.id.ad_call_to_action)
            ?: missingView(nativeAdLayout, R.id.ad_call_to_action)
        ViewBindings.findChildViewById<TextView>(nativeAdLayout, R.id.ad_body)
            ?: missingView(nativeAdLayout, R.id.ad_body)
        ViewBindings.findChildViewById<TextView>(nativeAdLayout, R.id.ad_headline)
            ?: missingView(nativeAdLayout, R.id.ad_headline)
        ViewBindings.findChildViewById<ImageView>(nativeAdLayout, R.id.ad_app_icon)
            ?: missingView(nativeAdLayout, R.id.ad_app_icon)
        ViewBindings.findChildViewById<TextView>(nativeAdLayout, R.id.lang_ad_label)
            ?: missingView(nativeAdLayout, R.id.lang_ad_label)
        ViewBindings.findChildViewById<ConstraintLayout>(nativeAdLayout, R.id.lang_ad_body_holder)
            ?: missingView(nativeAdLayout, R.id.lang_ad_body_holder)
        ViewBindings.findChildViewById<ConstraintLayout>(nativeAdLayout, R.id.lang_ad_header)
            ?: missingView(nativeAdLayout, R.id.lang_ad_header)
        ViewBindings.findChildViewById<CardView>(nativeAdLayout, R.id.lang_ad_icon_card)
            ?: missingView(nativeAdLayout, R.id.lang_ad_icon_card)
        ViewBindings.findChildViewById<MediaView>(nativeAdLayout, R.id.ad_media)
            ?: missingView(nativeAdLayout, R.id.ad_media)
        ViewBindings.findChildViewById<FrameLayout>(nativeAdLayout, R.id.lang_ad_media_frame)
            ?: missingView(nativeAdLayout, R.id.lang_ad_media_frame)
        ViewBindings.findChildViewById<ConstraintLayout>(nativeAdLayout, R.id.lang_ad_root_inner)
            ?: missingView(nativeAdLayout, R.id.lang_ad_root_inner)
        // The lang_native_ad view must itself be a NativeAdView, or this cast throws.
        val nativeAdView = nativeAdLayout as NativeAdView
        ViewBindings.findChildViewById<TextView>(nativeAdLayout, R.id.lang_ad_sponsored)
            ?: missingView(nativeAdLayout, R.id.lang_ad_sponsored)
        // The same view is passed twice, so the binding's root and its nativeAdView are one view;
        // populateNativeAd searches that root for asset views.
        val nativeAdBinding = NativeAdBinding(nativeAdView, nativeAdView)
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.lang_recycler)
            ?: missingView(rootView, R.id.lang_recycler)
        ViewBindings.findChildViewById<ConstraintLayout>(rootView, R.id.lang_toolbar) ?: missingView(rootView, R.id.lang_toolbar)
        ViewBindings.findChildViewById<TextView>(rootView, R.id.lang_title) ?: missingView(rootView, R.id.lang_title)
        ViewBindings.findChildViewById<View>(rootView, R.id.lang_divider) ?: missingView(rootView, R.id.lang_divider)

        // Only back button, ad container, native ad binding and recycler go into the binding; the
        // done button is wired directly below.
        val languageBinding = LanguageSelectionBinding()
        languageBinding.backButton = backButton
        languageBinding.adContainer = adContainer
        languageBinding.nativeAdBinding = nativeAdBinding
        languageBinding.recyclerView = recyclerView
        layoutBinding = languageBinding
        doneButton.setOnClickListener { navigateAfterLanguage() }
        setContentView(rootView as ConstraintLayout)

        // Fires on every onCreate, including recreation after a configuration change.
        getAdSettingsViewModel().repository.fireFirebaseEvent("Language_Shown")

        // Preload the onboarding native ad
        val repository = getAdSettingsViewModel().repository
        // Skipped when an ad is already cached, a load is in flight, the user is subscribed, or
        // the onBoarding_Native setting turns it off.
        if (repository.nativeAdOnBoarding == null
            && !repository.nativeAdOnBoardingLoading
            && !AdsConsentChecker.isSubscribed(this)
            && repository.adSettings.onBoarding_Native.toShow
        ) {
            // Set before the request, so another onCreate during the load sees the flag and does
            // not start a second request.
            repository.nativeAdOnBoardingLoading = true
            AdmobAdsManager.getInstance().loadNativeAdOnlyWithOutInflate(
                this,
                getString(R.string.native_onboarding),
                object : AdmobAdsManager.Companion.NativeAdLoadCallback {
                    override fun onAdLoaded(unifiedNativeAd: NativeAd?) {
                        // A null ad is stored as is, so the null check above lets a later onCreate
                        // try again.
                        repository.nativeAdOnBoarding = unifiedNativeAd
                        repository.nativeAdOnBoardingLoading = false
                    }

                    override fun onAdFailedToLoad(adError: String?) {
                        // Clearing the flag on failure is what allows the next onCreate to retry.
                        repository.nativeAdOnBoardingLoading = false
                    }
                })
        }

        try {
            // Only the first configured locale is used; for a device set to fr-FR, languageTag is
            // "fr".
            val languageTag = resources.configuration.locales[0]?.language
            val displayLang = resources.configuration.locales[0]?.displayLanguage
            Log.d("TAG", "setDataCheckSelectedLanguage: code : $languageTag")
            Log.d("TAG", "setDataCheckSelectedLanguage: language : $displayLang")

            val languages = LanguageProvider.getLanguages()
            for (lang in languages) {
                if (!languageMatched) {
                    // Comparison ignores case and surrounding spaces, so a listed "FR " matches
                    // "fr"; a null tag becomes the text "null" through toString.
                    languageMatched = lang.code.lowercase().trim() == languageTag?.lowercase()?.trim().toString()
                }
            }
            // This runs until a language is stored; an earlier choice stays. For example, a device
            // set to French stores "fr" with its display name, while a language not in the list
            // stores "en" and "English".
            if (!PreferenceManager.getDefaultSharedPreferences(this).getString("selectedLanguage", "").isNullOrEmpty()) {
                // A language chosen earlier stays.
            } else if (languageMatched) {
                val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                val editor = prefs.edit()
                editor.putString(
                    "selectedLanguage",
                    languageTag
                )
                editor.apply()

                // The display name comes from the device locale, not from the matched
                // LanguageModel.
                PreferencesHelper.getInstance(this)?.displayLanguage = displayLang

            }else{
                val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                val editor = prefs.edit()
                editor.putString(
                    "selectedLanguage",
                    "en"
                )
                editor.apply()

                PreferencesHelper.getInstance(this)?.displayLanguage = "English"
                Log.d("TAG", "setDataCheckSelectedLanguage: NotExist : en")
            }

        }catch (e:Exception){
        }

        val currentBinding = layoutBinding
        if (currentBinding != null) {
            val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
            // Safe to assert because recyclerView was assigned to the binding above.
            val languageRecyclerView = currentBinding.recyclerView!!
            languageRecyclerView.setLayoutManager(linearLayoutManager)
            // The callback ignores the position, reveals the ad container and records the model;
            // saving waits for the done button.
            languageAdapter = LanguageAdapter { position: Int, languageModel: LanguageModel? ->
                layoutBinding?.adContainer?.visibility = View.VISIBLE
                selectedLanguage = languageModel
            }
            languageRecyclerView.setAdapter(
                languageAdapter
            )

            // Preselects the stored code; the assertion holds because a non-null default is passed
            // when the key is absent.
            languageAdapter?.selectLanguage(
                PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("selectedLanguage", "")!!
            )
            // Brings the preselected row into view; the assertion requires the adapter's
            // selectedPosition to be non-null at this point.
            languageRecyclerView.scrollToPosition(
                languageAdapter?.selectedPosition!!
            )
            if (layoutBinding != null) {
                // The language interstitial is requested only when the screen was not opened from
                // home with extra "true" and the splash app-open ad was not shown.
                if (intent.getStringExtra("isFromHome") != "true" && !getAdSettingsViewModel().repository.splashAppOpenAdDisplayed) {
                    AdmobAdsManager.getInstance().loadInterstitialAd(
                        this,
                        getString(R.string.interstatial_language),
                        object : AdmobAdsManager.Companion.InterstitialAdLoadCallback {
                            override fun onAdLoaded(interstitialAd: InterstitialAd?) {
                            }

                            override fun onAdFailedToLoad(adError: String?) {
                            }
                        })
                }
                // The container stays hidden until an ad is populated or the user taps a row.
                layoutBinding?.adContainer?.visibility = View.GONE
                // A language ad cached in the repository is shown directly; otherwise one is
                // requested, and a result arriving after the activity starts finishing is not
                // shown.
                if (getAdSettingsViewModel().repository.languagesNativeAd == null) {
                    AdmobAdsManager.getInstance().loadNativeAdOnlyWithOutInflate(
                        this,
                        getString(R.string.native_language),
                        object : AdmobAdsManager.Companion.NativeAdLoadCallback {
                            override fun onAdLoaded(unifiedNativeAd: NativeAd?) {
                                if(!isFinishing) {
                                    populateNativeAd(
                                        unifiedNativeAd,
                                        layoutBinding?.nativeAdBinding?.nativeAdView
                                    )
                                }
                            }

                            // On failure both the ad view and its container are hidden, so no
                            // empty ad area remains.
                            override fun onAdFailedToLoad(adError: String?) {
                                layoutBinding?.nativeAdBinding?.nativeAdView?.visibility =
                                    View.GONE
                                layoutBinding?.adContainer?.visibility = View.GONE
                            }
                        })
                } else {
                    populateNativeAd(
                        getAdSettingsViewModel().repository.languagesNativeAd,
                        layoutBinding?.nativeAdBinding?.nativeAdView
                    )
                }
            }
            // The toolbar back button goes where system back goes.
            currentBinding.backButton!!.setOnClickListener {
                // Calls the overridden onBackPressed below, so this button and system back run the
                // same exit path.
                onBackPressed()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Fills the native ad view and shows it together with its container; it does nothing when
     * either argument is null, and any exception during binding leaves the views as they were.
     */
    fun populateNativeAd(nativeAd: NativeAd?, adView: NativeAdView?) {
        if (adView == null || nativeAd == null) {
            return
        }
        try {
            val nativeAdBinding = layoutBinding?.nativeAdBinding
            val adRoot = nativeAdBinding?.root
            // Asset views are found by id under the binding root, which is the same view as adView
            // here.
            adView.mediaView = adRoot!!.findViewById<MediaView>(R.id.ad_media)
            adView.headlineView = adRoot.findViewById(R.id.ad_headline)
            adView.callToActionView = adRoot.findViewById(R.id.ad_call_to_action)
            adView.iconView = adRoot.findViewById(R.id.ad_app_icon)
            adView.bodyView = adRoot.findViewById(R.id.ad_body)

            // Image children that the media view adds get adjustViewBounds, so their height
            // follows the image's aspect ratio.
            adView.mediaView?.setOnHierarchyChangeListener(object : OnHierarchyChangeListener {
                override fun onChildViewAdded(parent: View, child: View) {
                    if (child is ImageView) {
                        child.adjustViewBounds = true
                    }
                }

                override fun onChildViewRemoved(parent: View, child: View) {
                }
            })
            (adView.headlineView as TextView).text = nativeAd.headline
            (adView.bodyView as TextView).text = nativeAd.body
            (adView.headlineView as TextView).isSelected = true

            // A missing call to action becomes INVISIBLE rather than GONE, so the layout keeps its
            // space.
            if (nativeAd.callToAction == null) {
                adView.callToActionView?.visibility = View.INVISIBLE
            } else {
                adView.callToActionView?.visibility = View.VISIBLE
                (adView.callToActionView as TextView).text = nativeAd.callToAction
            }

            // A missing icon is handled the same way and also keeps its space.
            if (nativeAd.icon == null) {
                adView.iconView?.visibility = View.INVISIBLE
            } else {
                (adView.iconView as ImageView).setImageDrawable(nativeAd.icon?.drawable)
                adView.iconView?.visibility = View.VISIBLE
            }


            // Shows the container even if no row has been tapped yet, overriding the GONE set in
            // onCreate.
            layoutBinding?.adContainer?.visibility = View.VISIBLE

            // Asset views are assigned and filled before setNativeAd, which registers the ad with
            // the views set on adView at that moment.
            adView.setNativeAd(nativeAd)
            adView.visibility = View.VISIBLE

        } catch (e: Exception) {
        }
    }

    /**
     * Back press: runs the system back first, then logs, clears the cached ad and marks the screen
     * seen. Opened from home, it only finishes. Otherwise it goes on to home or onboarding like
     * the done button, but a tapped language is not saved here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        getAdSettingsViewModel().repository.fireFirebaseEvent("Language_BackPress")
        try {
            getAdSettingsViewModel().repository.languagesNativeAd = null
        } catch (e: Exception) {
        }

        // The same "LanguageDisplayed" flag as the done button, so leaving by back also counts as
        // having seen the screen.
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        val editor = prefs.edit()
        editor.putBoolean("LanguageDisplayed", true)
        editor.apply()

        if (intent.getStringExtra("isFromHome") == "true") {
            finish()
        }
        else {
            val nextIntent = if(OnboardingStatus.isCompleted(this)) {
                Intent(this, HomeActivity::class.java)
            } else {
                Intent(this, OnBoardingActivity::class.java)
            }
            // Clears the task as the done button does, so this screen is not left beneath the next
            // one.
            nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(nextIntent)
            finish()
        }
    }

    override fun onDestroy() {
        // Drops the tapped model before the activity is torn down.
        selectedLanguage = null
        super.onDestroy()
    }

    companion object {
        const val VERSION_DEFAULT: Int = 0
    }
}
