/*
 * Shows a scanned or saved text record with its markup reduced to plain text, and offers copy,
 * share and open actions on it, alongside ads and a paid remove-ads option. onCreate reads the
 * record from the launching intent, fills the date, time and text views, and attaches ad and
 * purchase observers from the two view models. observeSubscriptions turns the store's product list
 * into a saved "remove_ads" flag and pushes it to the ads-loaded LiveData, whose observer hides
 * the ad slot and premium button. The message LiveData carries the formatted remove-ads price from
 * that list to showRemoveAdsDialog. onBackPressed shows an interstitial first, but only if one has
 * loaded.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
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
import androidx.lifecycle.Observer

import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValuesMetaData
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import timber.log.Timber

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.text.SimpleDateFormat

class PaypalResultActivity : AppCompatActivity() {

    /**
     * Filled in onCreate from the intent; reading it before that throws, because it is lateinit.
     */
    lateinit var plainText: PlainText
    /**
     * Reassigned each time showRemoveAdsDialog runs; the click and key listeners read this field
     * when they fire, so they act on the newest dialog.
     */
    private lateinit var dialog: AlertDialog
    private val mainViewModel by viewModel<QrCodeViewModel>()
    private val billingManager by viewModel<SubscriptionViewModel>()
    /**
     * Set only by the interstitial load callback, so it stays uninitialized if the ad is turned
     * off or never loads; onBackPressed checks isInitialized before using it.
     */
    private lateinit var interstitialAd: Any
    /**
     * Any exception while building or showing the dialog is swallowed, so in that case no dialog
     * appears.
     */
    private fun showRemoveAdsDialog() {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogView =
                inflater.inflate(R.layout.dialog_remove_ads, null)
            val btnRemoveAds = dialogView.findViewById<TextView>(R.id.btnRemoveAds)
            val btnClose = dialogView.findViewById<ImageView>(R.id.imageView2)
            // One span covers the whole price text, from 0 to its length, so the full string takes
            // the active icon color.
            val priceSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.iconColorActive))
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            mainViewModel.message.removeObservers(this)
            // LiveData hands its latest value to a new observer, so a price posted before the
            // dialog opened appears at once.
            mainViewModel.message.observe(this) { text ->
                val spannable = SpannableStringBuilder(text)
                spannable.setSpan(priceSpan, 0, text.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                dialogView.findViewById<TextView>(R.id.txtInAppPriceDemo).text = spannable
            }
            btnClose.setOnClickListener { v: View? -> dialog.dismiss() }
            // The dialog closes first; a purchase starts only if product details for the
            // remove-ads SKU are found, otherwise the tap just closes it.
            btnRemoveAds.setOnClickListener { v: View? ->
                dialog.dismiss()
                val findSkuDetails = billingManager.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (findSkuDetails != null) {
                    billingManager.makePurchase(this, findSkuDetails)
                }
            }
            builder.setView(dialogView)
            dialog = builder.create()
            dialog.setOnCancelListener { v: DialogInterface? -> dialog.dismiss() }
            // The listener returns true for every key, so each key event counts as handled; only
            // Back closes the dialog.
            dialog.setOnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }
            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            // The transparent background is inset by 25 pixels on each side, leaving a margin
            // around the inflated layout.
            val insetDrawable = InsetDrawable(colorDrawable, 25)
            dialog.window!!.setBackgroundDrawable(insetDrawable)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Runs each time the product list changes while the activity is started; a null LiveData or a
     * null list does nothing.
     */
    private fun observeSubscriptions() {
        val liveData = billingManager.skuDetailsList
        liveData?.observe(this) { list ->
            if (list != null) {
                // An item that can no longer be purchased is already owned
                var adsRemoved = false
                // One item that cannot be purchased is enough, whatever its SKU: a list where only
                // "mon_sub" has canPurchase false still ends with adsRemoved true.
                for (skuItem in list) {
                    if (!skuItem.canPurchase) {
                        adsRemoved = true
                    }
                    when (skuItem.sku) {
                        "year_sub" -> {
                            if (!skuItem.canPurchase) {
                                adsRemoved = true
                            }
                        }
                        "mon_sub" -> {
                            if (!skuItem.canPurchase) {
                                adsRemoved = true
                            }
                        }
                        // For the remove-ads SKU the price text is built from the currency code, a
                        // space, the formatted price and the one-time-purchase string; "USD" with
                        // a formatted "4.99" gives "USD 4.99" followed by that string, posted to
                        // message for the dialog.
                        AdsIDs.getRemoveAdsSku() -> {
                            if (!skuItem.canPurchase) {
                                adsRemoved = true
                            }
                            val introductoryPriceText = skuItem.introductoryPrice
                            val format = PriceFormatter.format(skuItem.price)
                            val realPrice = skuItem.priceCurrencyCode + " " + format
                            mainViewModel.message
                                .setValue(realPrice + getString(R.string.one_time_purchase))
                        }
                    }
                    Log.d(
                        "subscription_item",
                        "Title " + skuItem.title + " Can Purchase: " + skuItem.canPurchase
                    )
                }
                // The flag is written whether it is true or false, so a later list in which every
                // item can be purchased clears it; onCreate reads it on the next launch.
                val myPref = getSharedPreferences("MySubPref", MODE_PRIVATE)
                val editor = myPref?.edit()
                editor?.putBoolean("remove_ads", adsRemoved)
                editor?.apply()
                AdmobAdsManager.getInstance().removeAdsFromApp()
                // Feeds the ads-loaded observer in onCreate, which hides the ad slot and premium
                // button when the value is true.
                mainViewModel.getAdsLoaded().setValue(adsRemoved)
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * With a loaded interstitial, setting the result and finishing happen in the ad manager's
     * callback; otherwise the activity finishes at once. Either way it returns RESULT_OK with an
     * empty intent.
     */
    override fun onBackPressed() {
        if (this::interstitialAd.isInitialized) {
            AdmobAdsManager.getInstance().showInterstitialAd(this, interstitialAd) {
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

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        @SuppressLint("SimpleDateFormat") val dateFormat = SimpleDateFormat("MM/dd/yyyy")
        // A 12-hour clock with an AM/PM marker, so 14:05:09 is shown as 02:05:09 PM.
        @SuppressLint("SimpleDateFormat") val timeFormat = SimpleDateFormat("hh:mm:ss a")
        val currentApiVersion = Build.VERSION.SDK_INT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paypal_result)
        // Registered before the stored flag is read, but LiveData delivers nothing until the
        // activity starts, so the check below sees the flag saved by an earlier run.
        observeSubscriptions()
        val myPref = getSharedPreferences("MySubPref", MODE_PRIVATE)
        val is_remove_ads =
            myPref.getBoolean("remove_ads", false)
        if (is_remove_ads) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btnPremium).visibility = View.GONE
        }
        // Without a network the native slot is hidden up front; the banner observer below can
        // still make it visible if an ad loads.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.btnPremium)
            .setOnClickListener { v: View? ->
                Timber.tag("Premium_Click").d("Premium btn Clicked")
                showRemoveAdsDialog()
            }
        // Requested before the observers below are attached; LiveData keeps the latest value, so
        // settings that arrive first still reach them.
        mainViewModel.loadAdSettings()
        mainViewModel.getResultScreenBanner().observe(this, object : Observer<RemoteAdValuesMetaData> {
            override fun onChanged(metaData: RemoteAdValuesMetaData) {
                val showNativeAd = metaData.toShow
                // The native ad loads when remote config is off or the banner metadata's toShow is
                // true; the slot becomes visible only once the loader reports success.
                if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || showNativeAd) {
                    AdmobAdsManager.getInstance()
                        .showNativeAd(
                            this@PaypalResultActivity, "",
                            "YOUR_NATIVE_PLACEMENT_ID",
                            findViewById<FrameLayout>(R.id.mNativeAd),
                            findViewById<ShimmerFrameLayout>(R.id.mNativeAdHolder),
                            R.layout.admob_native_default_view,
                            R.layout.native_layout_facebook, false, 1
                        ) { adView: Any?, viewLoadStatus: Boolean ->
                            if (viewLoadStatus) {
                                findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.VISIBLE
                            }
                        }
                } else {
                    findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
                }
            }
        })
        // If the LiveData is null nothing is observed; only a true value acts, and false leaves
        // the views as they are.
        mainViewModel.getAdsLoaded()?.observe(this) { isPremium ->
            if (isPremium == true) {
                findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.btnPremium).visibility = View.GONE
                AdmobAdsManager
                    .getInstance().removeAdsFromApp()
            }
        }
        mainViewModel.getResultBackPressInterstitial().observe(this, object : Observer<RemoteAdValuesMetaData> {
            override fun onChanged(metaData: RemoteAdValuesMetaData) {
                val showInterstitialAd = metaData.toShow
                // Same rule as the native ad: the interstitial loads when remote config is off or
                // toShow is true, and the loaded ad is kept in interstitialAd for Back.
                if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || showInterstitialAd) {
                    AdmobAdsManager.getInstance().loadInterstitialAd(
                        this@PaypalResultActivity, "",
                        "YOUR_INTERSTITIAL_PLACEMENT_ID", 1
                    ) { interstitialAd = it }
                }
            }
        })
        // Both views format the same helper timestamp, so the date and time describe one moment.
        findViewById<TextView>(R.id.txtDateCreated).text =
            dateFormat.format(BarcodeTypes.helper.modifiedDate)
        findViewById<TextView>(R.id.txtTimeOfCreation).text =
            timeFormat.format(BarcodeTypes.helper.modifiedDate)
        // Records from the history screen arrive as JSON under "StringData"; any other caller must
        // pass a serializable PlainText under "object", or the cast fails.
        plainText = if (intent.getStringExtra("From") == "HistoryFragment") {
            Gson().fromJson(intent.getStringExtra("StringData"), PlainText::class.java)
        } else {
            intent.getSerializableExtra("object") as PlainText
        }
        try {
            // Only the markup's text is kept; its links are dropped, so none can hide its target.
            val result =
                if (currentApiVersion >= Build.VERSION_CODES.N) {
                    // FROM_HTML_MODE_LEGACY is used on API 24 and up, and older versions take the
                    // one-argument form; toString drops all spans, so "<b>pay</b>" becomes "pay".
                    Html.fromHtml(
                        plainText.text,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(plainText.text).toString()
                }
            findViewById<TextView>(R.id.txtPaypalUrl).text = result
        } catch (e: Exception) {
        }

        findViewById<TextView>(R.id.txtPaypalUrl).movementMethod =
            LinkMovementMethod.getInstance()
        try {
            val result =
                if (currentApiVersion >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        plainText.text,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                } else {
                    @Suppress("DEPRECATION")
                    Html.fromHtml(plainText.text).toString()
                }
            findViewById<TextView>(R.id.txtPaypalUrl).text = result
        } catch (e: Exception) {
        }

        findViewById<TextView>(R.id.txtPaypalUrl).movementMethod =
            LinkMovementMethod.getInstance()
        // Copy, share and open all use this one string, captured here; if the conversion threw, it
        // is whatever text the layout gave the view.
        val url = findViewById<TextView>(R.id.txtPaypalUrl).text.toString()

        findViewById<FrameLayout>(R.id.copy).setOnClickListener {
            ShareUtils.copyToClipboard(
                this@PaypalResultActivity, url
            )
        }
        findViewById<FrameLayout>(R.id.shareButton).setOnClickListener {
            ShareUtils.shareText(
                this@PaypalResultActivity, url
            )
        }
        // The text is parsed as a URI and opened with a view intent carrying an app referrer; if
        // starting it throws, for example when no app handles the URI, ShareUtils.openLink
        // receives the same text.
        findViewById<FrameLayout>(R.id.openInApp).setOnClickListener {
            try {
                val webPage: Uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, webPage)
                val referrer = Uri.parse("android-app://com.paypal.android")
                intent.putExtra(Intent.EXTRA_REFERRER, referrer)
                startActivity(intent)
            } catch (e: Exception) {
                ShareUtils.openLink(this@PaypalResultActivity, url)
            }
        }
        // The back arrow takes the same path as the system Back button, including the
        // interstitial.
        findViewById<ImageView>(R.id.backArrow).setOnClickListener { v: View? -> onBackPressed() }
    }
}
