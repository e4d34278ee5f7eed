/*
 * Shows one product code, either scanned or opened from history, with copy, share and web-search
 * actions, and places ads and a remove-ads purchase offer around it. onCreate first reads a cached
 * remove_ads flag from shared preferences, then wires QrCodeViewModel observers for the native ad,
 * the interstitial and adsLoaded, and finally decodes the PlainText passed in the Intent.
 * observeSubscriptions recomputes that flag from the billing SKU list, saves it and pushes it into
 * adsLoaded, which hides the ad views. It also posts the remove-ads price into message, which is
 * the text showRemoveAdsDialog displays. Leaving the screen shows a preloaded interstitial, if one
 * arrived, before finishing with RESULT_OK.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds

import org.koin.androidx.viewmodel.ext.android.viewModel

import androidx.lifecycle.Observer

import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat

class ProductResultActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before any click listener is set, so the copy, share and search
     * handlers can read it without a check.
     */
    lateinit var plainText: PlainText
    val subscriptionManager: SubscriptionViewModel by viewModel()
    /**
     * Created fresh on each showRemoveAdsDialog call; the listeners that dismiss it only run after
     * this assignment.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Stays uninitialized until the interstitial load callback runs, so onBackPressed must test
     * isInitialized before using it.
     */
    private lateinit var pendingInterstitial: Any
    val premiumViewModel: QrCodeViewModel by viewModel()

    /**
     * Any exception while building or showing the dialog is caught and ignored, so a failure
     * simply means no dialog appears.
     */
    private fun showRemoveAdsDialog() {
        try {
            val builder = AlertDialog.Builder(this)
            val view: View = layoutInflater.inflate(R.layout.dialog_remove_ads, null)
            val button: TextView = view.findViewById(R.id.btnRemoveAds)
            val imageView = view.findViewById<ImageView>(R.id.imageView2)
            val priceSpan =
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.iconColorActive))
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            premiumViewModel.message.removeObservers(this)
            premiumViewModel.message.observe(this, Observer {
                val spanString = SpannableStringBuilder(it)
                // The colour covers the whole string, end to end.
                spanString.setSpan(priceSpan, 0, it.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                view.findViewById<TextView>(R.id.txtInAppPriceDemo).text = spanString
            })
            imageView.setOnClickListener {
                dialog.dismiss()
            }
            button.setOnClickListener {
                dialog.dismiss()
                // A purchase starts only if billing has already returned details for the
                // remove-ads SKU; if it is null, the click just closes the dialog.
                val skuDetails = subscriptionManager.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (skuDetails != null) {
                    subscriptionManager.makePurchase(
                        this,
                        skuDetails
                    )
                }
            }

            builder.setView(view)
            this.dialog = builder.create()
            dialog.setOnCancelListener {
                dialog.dismiss()
            }
            // Returning true consumes every key event, not just Back, while the dialog has focus;
            // Back is dismissed here by hand.
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }
            val background: Drawable = ColorDrawable(Color.TRANSPARENT)
            // The transparent background is inset by 25 pixels on each side, so the layout's own
            // shape shows with a margin around it.
            val inset: Drawable = InsetDrawable(background, 25)

            // The window is assumed to be non-null after create(); if it is null, the exception is
            // swallowed by the surrounding catch.
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()

        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both paths set RESULT_OK with an empty Intent; when an interstitial is ready, finishing
     * waits for the ad's completion callback.
     */
    override fun onBackPressed() {
        if (::pendingInterstitial.isInitialized) {
            AdmobAdsManager.getInstance().showInterstitialAd(this, pendingInterstitial) {
                val resultIntent = Intent()
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        } else {
            val resultIntent = Intent()
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_result)
        observeSubscriptions()
        // The cached flag hides the ad container and premium button at once, before billing data
        // arrives to confirm or change it.
        val sharedPreferences = getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
        val removeVideo = sharedPreferences.getBoolean("remove_ads", false)
        if (removeVideo)
        {
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility=View.GONE
            findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility=View.GONE
        }
        findViewById<ConstraintLayout>(ViewIds.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        // Offline, the native ad container is hidden up front; the banner observer below can still
        // make it visible again if an ad reports ready.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            val admobFl = findViewById<FrameLayout>(ViewIds.mNativeAd)
            admobFl.visibility = View.GONE
        }

        premiumViewModel.loadAdSettings()
        premiumViewModel.resultScreenBanner.observe(this, Observer {
            val showAd = it.toShow
            // The ad is requested when remote config is off or the setting says to show it: with
            // isRemoteConfigEnable false, toShow is ignored.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || showAd) {
                AdmobAdsManager.getInstance().showNativeAd(
                    this,
                    "",
                    "YOUR_NATIVE_PLACEMENT_ID",
                    findViewById(ViewIds.mNativeAd),
                    findViewById<ShimmerFrameLayout>(ViewIds.mNativeAdHolder),
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false, it.priority
                ) { adNetwork, ready ->
                    if (ready) {
                        // The container becomes visible only once the ad callback reports ready,
                        // so a failed load leaves the layout unchanged.
                        val admobFl = findViewById<FrameLayout>(ViewIds.mNativeAd)
                        admobFl.visibility = View.VISIBLE
                    }
                }
            } else {
                val admobFl = findViewById<FrameLayout>(ViewIds.mNativeAd)
                admobFl.visibility = View.GONE
            }
        })
        // adsLoaded is written by observeSubscriptions; only a true value hides the ad views, and
        // false leaves them as they are.
        premiumViewModel.adsLoaded?.observe(this) {
            if (it == true) {
                findViewById<FrameLayout>(ViewIds.mNativeAd).visibility =
                    View.GONE
                findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility =
                    View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        }
        // The interstitial is loaded up front so it can be shown at back press without waiting.
        premiumViewModel.resultBackPressInterstitial.observe(this, Observer {
            val showAd = it.toShow
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || showAd) {
                AdmobAdsManager.getInstance().loadInterstitialAd(
                    this,
                    "",
                    "YOUR_INTERSTITIAL_PLACEMENT_ID",
                    1
                ) {
                    // kept for display when the user leaves the screen
                    pendingInterstitial = it
                }
            }
        })

        // modifiedDate is read from shared state in BarcodeTypes.helper, not from the Intent, so
        // it must be set before this screen opens; time uses a 12-hour clock with an AM/PM marker.
        val dataFormatter: DateFormat = SimpleDateFormat("MM/dd/yyyy")
        val timeFormatter: DateFormat = SimpleDateFormat("hh:mm:ss a")
        findViewById<TextView>(ViewIds.txtDateCreated).setText(dataFormatter.format(BarcodeTypes.helper.modifiedDate))
        findViewById<TextView>(ViewIds.txtTimeOfCreation).setText(timeFormatter.format(BarcodeTypes.helper.modifiedDate))

        // Callers from history pass JSON under StringData; every other caller must pass a
        // Serializable PlainText under "object", or the cast throws.
        plainText = if (intent.getStringExtra("From") == "HistoryFragment") {
            Gson().fromJson(intent.getStringExtra("StringData"), PlainText::class.java)
        } else {
            intent.getSerializableExtra("object") as PlainText
        }

        findViewById<TextView>(ViewIds.txtProductNumber).setText(plainText.text)
        findViewById<ImageView>(ViewIds.imgBack).setOnClickListener {
            onBackPressed()
        }
        findViewById<FrameLayout>(ViewIds.btnCopy).setOnClickListener {
            ShareUtils.copyToClipboard(this, plainText.text)
        }
        findViewById<FrameLayout>(ViewIds.btnShare).setOnClickListener {
            ShareUtils.shareText(this, plainText.text)
        }
        findViewById<FrameLayout>(ViewIds.btnSearch).setOnClickListener {
            ShareUtils.searchOnWeb(this, plainText.text)
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Observes the SKU list only if the subscription manager returns one; each emission rewrites
     * the stored flag and adsLoaded.
     */
    private fun observeSubscriptions() {
        subscriptionManager.getSkuDetailsList()?.let { result ->
            result.observe(this, Observer { it ->
                it?.let {
                    // becomes true once any product can no longer be purchased (already owned)
                    var value=false
                    // The flag is set by the first unpurchasable SKU and never reset, so a single
                    // owned product of any kind turns ads off.
                    it.forEach { skuItem ->

                        if (!skuItem.canPurchase) {
                            value = true
                        }
                        // The per-SKU branches repeat the same flag check; only the remove-ads
                        // branch adds anything, namely the price text.
                        when (skuItem.sku) {
                            "year_sub" -> {
                                if (!skuItem.canPurchase) {
                                    value = true
                                }
                            }
                            "mon_sub" -> {
                                if (!skuItem.canPurchase) {
                                    value = true
                                }
                            }
                            AdsIDs.getRemoveAdsSku() -> {
                                if (!skuItem.canPurchase) {
                                    value = true
                                }
                                val price = skuItem.introductoryPrice
                                val newPrice = PriceFormatter.format(skuItem.price)
                                // The text is the currency code, a space, the formatted price and
                                // the one-time-purchase string, shown in full in the dialog's
                                // price colour.
                                premiumViewModel.message.value = (skuItem.priceCurrencyCode + " " + newPrice + getString(R.string.one_time_purchase))

                            }
                        }
                        Log.d(
                            "subscription_item",
                            "Title ${skuItem.title} Can Purchase: ${skuItem.canPurchase}"
                        )
                    }
                    // Saving the flag lets the next onCreate hide the ads before billing responds.
                    val prefs = getSharedPreferences("MySubPref", MODE_PRIVATE)?.edit()
                    prefs?.putBoolean("remove_ads", value)
                    prefs?.apply()
                    AdmobAdsManager.getInstance().removeAdsFromApp()
                    // Setting adsLoaded triggers the observer in onCreate, which hides the ad
                    // views when the value is true.
                    premiumViewModel.adsLoaded.value = value
                }
            })
        }
    }
}
