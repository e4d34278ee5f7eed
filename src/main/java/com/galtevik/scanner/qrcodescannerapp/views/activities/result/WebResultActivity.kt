/*
 * Shows one scanned web result: it reads a PlainText record from the launching intent, reduces its
 * HTML to plain text and lets the user copy, open, share or search that text. Ad handling runs
 * alongside. A remote-config flag or item decides whether a native ad is shown and whether a
 * back-press interstitial is loaded. Both are hidden once the "remove_ads" preference or the
 * adsLoaded live data says ads are removed. observeSubscriptions derives that flag from SKU
 * details and posts a price message, which PriceDemoObserver writes into the remove-ads dialog.
 * Back press shows a loaded interstitial first, then finishes with RESULT_OK.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber

import java.text.DateFormat
import java.text.SimpleDateFormat

class WebResultActivity : AppCompatActivity() {
    /**
     * Filled in onCreate from either JSON or a serializable extra, and read there only to get the
     * markup.
     */
    lateinit var plainText: PlainText
    /**
     * These lazy lookups resolve on first access, so they must not be touched before
     * setContentView in onCreate.
     */
    private val mNativeAd by lazy { findViewById<FrameLayout>(R.id.mNativeAd) }
    private val mNativeAdHolder by lazy { findViewById<ShimmerFrameLayout>(R.id.mNativeAdHolder) }
    private val btnPremium by lazy { findViewById<View>(R.id.btnPremium) }
    private val txtDateCreated by lazy { findViewById<TextView>(R.id.txtDateCreated) }
    private val txtTimeOfCreation by lazy { findViewById<TextView>(R.id.txtTimeOfCreation) }
    private val txtWebURl by lazy { findViewById<TextView>(R.id.txtWebURl) }
    private val back by lazy { findViewById<View>(R.id.back) }
    private val actionOpen by lazy { findViewById<View>(R.id.actionOpen) }
    private val actionShare by lazy { findViewById<View>(R.id.actionShare) }
    private val actionSearch by lazy { findViewById<View>(R.id.actionSearch) }

    private lateinit var mSharedPreferences: SharedPreferences
    /**
     * Read in onCreate from the default preferences; when true and the screen was not opened from
     * history, a web search starts as soon as the text is shown.
     */
    private var autoWebSearch = false

    // view models resolved lazily through Koin
    private val subscriptionViewModel by viewModel<SubscriptionViewModel>()
    private val adsViewModel by viewModel<QrCodeViewModel>()
    /**
     * Typed Any and assigned only by the loadInterstitialAd callback; onBackPressed uses
     * isInitialized to tell whether an interstitial arrived.
     */
    private lateinit var mInterstitial: Any


    /**
     * Assigned while the dialog is built; the click, cancel and key listeners refer to it but run
     * only after show, by which time it is set.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Builds and shows the remove-ads dialog. Its price line is filled by the message live data,
     * and its button starts the purchase of the remove-ads SKU. Any exception during building is
     * swallowed, so no dialog appears.
     */
    private fun showRemoveAdsDialog() {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogLayout = inflater.inflate(R.layout.dialog_remove_ads, null)
            val removeAdsBtn = dialogLayout.findViewById<TextView>(R.id.btnRemoveAds)
            val imageViewCut = dialogLayout.findViewById<ImageView>(R.id.imageView2)

            val foregroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.iconColorActive))
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            adsViewModel.message.removeObservers(this)
            // Each message value is colored and written into the dialog's txtInAppPriceDemo view.
            adsViewModel.message.observe(this, PriceDemoObserver<Any>(foregroundColorSpan, dialogLayout))
            imageViewCut.setOnClickListener { dialog.dismiss() }

            removeAdsBtn.setOnClickListener {

                dialog.dismiss()

                // look up the remove-ads product and start its purchase
                subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())
                    ?.let { skuDetail -> subscriptionViewModel.makePurchase(this, skuDetail) }

            }

            builder.setView(dialogLayout)
            dialog = builder.create()
            dialog.setOnCancelListener { dialog.dismiss() }
            // Returning true consumes every key the dialog receives, not only back; back
            // additionally dismisses it.
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK)
                    dialog.dismiss()
                true
            }
            val back = ColorDrawable(Color.TRANSPARENT)
            // The 25-pixel inset around a transparent background leaves a margin between the
            // dialog content and the window edge.
            val inset = InsetDrawable(back, 25)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Finishing is deferred to the interstitial's callback when an ad was loaded; otherwise the
     * result is set and the activity finishes at once. Both paths return an empty intent with
     * RESULT_OK.
     */
    override fun onBackPressed() {

        if (::mInterstitial.isInitialized) {
            AdmobAdsManager.getInstance()
                .showInterstitialAd(this, mInterstitial) {
                    val intent = Intent()
                    setResult(RESULT_OK, intent)
                    finish()
                }
        } else {
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        }

    }


    /**
     * Wires ads, preferences and the result text. Views are touched only after setContentView, and
     * webUrl is read after txtWebURl has been filled, so every action works on the shown text.
     */
    @SuppressLint("SimpleDateFormat")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_result)
        // The subscription observer is registered first, but the stored flag read just below still
        // reflects the last saved state. Live changes arrive later through adsLoaded.
        observeSubscriptions()
        val sharedPreferences: SharedPreferences? = getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
        val isAdsRemoved = sharedPreferences?.getBoolean("remove_ads", false)!!
        if (isAdsRemoved) {
            mNativeAd.visibility = View.GONE
            btnPremium.visibility = View.GONE

        }
        btnPremium.setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        // Hiding here is not final: the banner callback below sets the ad visible again if an ad
        // loads successfully.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mNativeAd.visibility = View.GONE
        }

        adsViewModel.loadAdSettings()
        // The ad is requested when remote config is disabled or the item's toShow is true. With
        // isRemoteConfigEnable false, it is requested even if toShow is false.
        adsViewModel.resultScreenBanner.observe(this) { remoteConfigItem ->
            val timeToShow = remoteConfigItem.toShow

            if (!AdmobAdsManager.getInstance()
                    .isRemoteConfigEnable || timeToShow
            ) {
                AdmobAdsManager.getInstance().showNativeAd(
                    this,
                    "",
                    "YOUR_FB_NATIVE_PLACEMENT_ID",
                    mNativeAd,
                    mNativeAdHolder,
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    1
                ) { adObject, success ->
                    if (success) {
                        mNativeAd.visibility = View.VISIBLE
                    }
                }

            } else {
                mNativeAd.visibility = View.GONE
            }


        }
        // Values come from observeSubscriptions; true hides the native ad and premium button for
        // the rest of this screen.
        adsViewModel.adsLoaded?.observe(this) { adsRemoved ->
            // Update your UI to reflect the ads removed state


            if (adsRemoved == true) {
                mNativeAd.visibility = View.GONE
                btnPremium.visibility = View.GONE

                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        }

        // Same show rule as the banner; the loaded ad is kept in mInterstitial for onBackPressed.
        adsViewModel.resultBackPressInterstitial.observe(this) { remoteConfigItem ->
            val timeToShow = remoteConfigItem.toShow

            if (!AdmobAdsManager.getInstance()
                    .isRemoteConfigEnable || timeToShow
            ) {

                AdmobAdsManager.getInstance()
                    .loadInterstitialAd(
                        this,
                        "",
                        "YOUR_FB_INTERSTITIAL_PLACEMENT_ID",
                        1
                    ) { ad ->
                        mInterstitial = ad
                    }

            }


        }
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        autoWebSearch = mSharedPreferences.getBoolean(getString(R.string.key_auto_web_search), false)


        // Month/day/four-digit year, and below a 12-hour clock with seconds and an AM/PM marker,
        // both in the default locale.
        @SuppressLint("SimpleDateFormat") val dateFormatter: DateFormat = SimpleDateFormat("MM/dd/yyyy")

        @SuppressLint("SimpleDateFormat") val timeFormatter: DateFormat = SimpleDateFormat("hh:mm:ss a")
        // Both fields format the shared BarcodeTypes.helper.modifiedDate, not a date taken from
        // plainText.
        txtDateCreated.text = dateFormatter.format(BarcodeTypes.helper.modifiedDate)
        txtTimeOfCreation.text = timeFormatter.format(BarcodeTypes.helper.modifiedDate)
        try {

            // From equal to "HistoryFragment" means the record arrives as JSON under "StringData";
            // any other launch expects a serialized PlainText under "object". A failure on either
            // path leaves the text view unchanged.
            plainText = if (intent.getStringExtra("From") == "HistoryFragment") Gson().fromJson(intent.getStringExtra("StringData"), PlainText::class.java) else intent.getSerializableExtra("object") as PlainText
            val markup = plainText.text
            // The flag-taking fromHtml overload exists only from API 24, so older devices use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24) {
                txtWebURl.text = Html.fromHtml(markup, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                txtWebURl.text = Html.fromHtml(markup).toString()
            }
        } catch (ignored: Exception) {
        }
        // The parsed HTML was kept as plain text, so a link in scanned markup never reaches
        // the view and cannot hide its target behind the shown text.
        txtWebURl.movementMethod = LinkMovementMethod.getInstance()
        // Captured once here, so copy, open, share and search all use this same string, even if
        // the view changes later.
        val webUrl = txtWebURl.text.toString()
        // History launches skip the automatic search, so reopening a saved scan does not fire a
        // search again.
        if (intent.getStringExtra("From") != "HistoryFragment") {
            if (autoWebSearch) {
                ShareUtils.searchOnWeb(this, webUrl)
            }
        }
        txtWebURl.setOnClickListener(View.OnClickListener {
            ShareUtils.copyToClipboard(this, webUrl)
            Toast.makeText(this, getString(R.string.txt_copied), Toast.LENGTH_SHORT).show()
        })
        back.setOnClickListener { onBackPressed() }

        actionOpen.setOnClickListener { ShareUtils.openLink(this, webUrl) }
        actionShare.setOnClickListener { ShareUtils.shareText(this, webUrl) }
        actionSearch.setOnClickListener { ShareUtils.searchOnWeb(this, webUrl) }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Turns the SKU list into a single "ads removed" flag and publishes the remove-ads price. The
     * flag is saved to MySubPref for the next onCreate and posted to adsLoaded for this screen.
     */
    private fun observeSubscriptions() {

        subscriptionViewModel.skuDetailsList?.observe(this, { listOfSkuDetails ->

            listOfSkuDetails?.let {

                var is_purchased = false
                // Any SKU whose canPurchase is false marks the user as purchased, whatever its
                // name. For example, year_sub not purchasable and mon_sub purchasable gives true.
                // The when branches repeat that check, so only the remove-ads branch adds
                // behavior.
                it.forEach { augmentedSkuDetails ->

                    var canPurchase = augmentedSkuDetails.canPurchase
                    if (!canPurchase) {
                        is_purchased = true
                    }
                    when (augmentedSkuDetails.sku) {
                        "year_sub" -> {
                            canPurchase = augmentedSkuDetails.canPurchase
                            if (!canPurchase) {
                                is_purchased = true
                            }
                        }
                        "mon_sub" -> {
                            canPurchase = augmentedSkuDetails.canPurchase
                            if (!canPurchase) {
                                is_purchased = true
                            }
                        }

                        AdsIDs.getRemoveAdsSku() -> {
                            canPurchase = augmentedSkuDetails.canPurchase
                            if (!canPurchase) {
                                is_purchased = true
                            }

                            var price: String = augmentedSkuDetails.price
                            price = PriceFormatter.format(price)

                            val currenyCode: String = augmentedSkuDetails.priceCurrencyCode
                            // With currency code C and formatted price P, the text becomes "C P"
                            // followed by the one_time_purchase string.
                            var priceText: String = "$currenyCode $price"
                            priceText += getString(R.string.one_time_purchase)

                            // postValue hands the text to the main thread, where the dialog's
                            // PriceDemoObserver renders it if a dialog is open.
                            adsViewModel.message.postValue(priceText)
                        }

                    }

                    Log.d(
                        "subscription_item",
                        "Title " + augmentedSkuDetails.title + " Can Purchase: " + augmentedSkuDetails.canPurchase
                    )
                }
                // The flag is written even when false, so a stored true is cleared when no SKU
                // reports as owned.
                val sharedPreferences: SharedPreferences? = getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                val editor: SharedPreferences.Editor? = sharedPreferences?.edit()
                editor?.putBoolean("remove_ads", is_purchased)
                editor?.apply()
                AdmobAdsManager.getInstance().removeAdsFromApp()
                // Drives the adsLoaded observer in onCreate, which hides the ad views when the
                // value is true.
                adsViewModel.adsLoaded.postValue(is_purchased)


            }


        })


    }

    /**
     * Colors the whole message and looks up the price view inside the dialog root on every change.
     * It holds that root, so it serves only the dialog it was created for.
     */
    private class PriceDemoObserver<T> internal constructor(
            private val foregroundColorSpan: ForegroundColorSpan,
            private val root: View
    ) : Observer<String> {
        override fun onChanged(message: String) {
            val spannable: Spannable = SpannableStringBuilder(message)
            // The span runs from 0 to the message length; inclusive flags also extend the color to
            // text inserted at either end.
            spannable.setSpan(
                foregroundColorSpan,
                0,
                message.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            val textViewPrice = root.findViewById<TextView>(R.id.txtInAppPriceDemo)
            textViewPrice.text = spannable
        }
    }

}
