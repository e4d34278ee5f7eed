/*
 * Gives each result screen one shared onCreate that sets the layout, wires ads and the remove-ads
 * purchase, and stamps the date and time. It then decodes the payload, and only after that calls
 * the subclass's showPayload. Three things can hide the ad frame: the saved remove_ads flag read
 * at start, the network check, and the adsLoaded LiveData that observeSkuDetails sets from billing
 * data. Back always ends with RESULT_OK, either at once or from the callback given to
 * showInterstitialAd once an ad has loaded.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.google.gson.Gson
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.text.SimpleDateFormat

/**
 * What the Wi-Fi, WhatsApp, Viber, Discord and store-product result screens share with their
 * siblings: the scan date, the payload from "object" or history JSON, the remove-ads dialog and
 * purchase state, the native ad, the back-press interstitial, and back returning RESULT_OK.
 */
abstract class BasicResultActivity<T : java.io.Serializable>(
    private val layout: Int,
    private val payloadClass: Class<T>
) : AppCompatActivity() {

    val mainViewModel: QrCodeViewModel by viewModel()
    val subscriptionViewModel: SubscriptionViewModel by viewModel()
    /**
     * Typed Any and filled only by the load callback; onBackPressed checks isInitialized, so
     * before any ad arrives, back just finishes.
     */
    private lateinit var interstitialAd: Any
    /**
     * Set in onCreate before showPayload runs; reading it earlier throws, because it is lateinit.
     */
    lateinit var payload: T

    /** Shows the payload and wires the screen's own actions. */
    abstract fun showPayload(payload: T)

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        // Observing billing data first lets a purchase found later update the stored flag and hide
        // the ads on this screen.
        observeSkuDetails()
        if (getSharedPreferences("MySubPref", MODE_PRIVATE).getBoolean("remove_ads", false)) {
            hideAds()
        }
        findViewById<View>(R.id.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
        }
        mainViewModel.loadAdSettings()
        val adsManager = AdmobAdsManager.getInstance()
        mainViewModel.resultScreenBanner.observe(this) {
            // When remote config is off, the native ad loads whatever the setting says; the frame
            // becomes visible only after the load callback reports success.
            if (!adsManager.isRemoteConfigEnable || it.toShow) {
                adsManager.showNativeAd(
                    this, "", "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID",
                    findViewById(R.id.mNativeAd), findViewById(R.id.mNativeAdHolder),
                    R.layout.admob_native_default_view, R.layout.native_layout_facebook, false, 1
                ) { _, isLoaded ->
                    if (isLoaded) findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.VISIBLE
                }
            } else {
                findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
            }
        }
        mainViewModel.adsLoaded.observe(this) { if (it == true) hideAds() }
        mainViewModel.resultBackPressInterstitial.observe(this) {
            if (!adsManager.isRemoteConfigEnable || it.toShow) {
                adsManager.loadInterstitialAd(this, "", "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", 1) { ad ->
                    interstitialAd = ad
                }
            }
        }
        val date = BarcodeTypes.helper.modifiedDate
        // Both fields show BarcodeTypes.helper.modifiedDate in the device's default locale; the
        // time uses a 12-hour clock with an AM/PM marker.
        findViewById<TextView>(R.id.txtDateCreated).text = SimpleDateFormat("MM/dd/yyyy").format(date)
        findViewById<TextView>(R.id.txtTimeOfCreation).text = SimpleDateFormat("hh:mm:ss a").format(date)
        // Opens from history pass a Gson JSON string in StringData; other callers pass the model
        // itself in "object". The cast throws if that extra holds another type, and !! throws if
        // it is missing.
        payload = if (intent.getStringExtra("From") == "HistoryFragment") {
            Gson().fromJson(intent.getStringExtra("StringData"), payloadClass)
        } else {
            payloadClass.cast(intent.getSerializableExtra("object"))!!
        }
        showPayload(payload)
        findViewById<ImageView>(R.id.imgBack).setOnClickListener { onBackPressed() }
    }

    /** Copy, share and open for a link or number; open tries the app first, then the browser. */
    fun bindLinkActions(text: String, appPackage: String) {
        findViewById<FrameLayout>(R.id.btnCopy).setOnClickListener { ShareUtils.copyToClipboard(this, text) }
        findViewById<FrameLayout>(R.id.btnShare).setOnClickListener { ShareUtils.shareText(this, text) }
        findViewById<FrameLayout>(R.id.btnOpen).setOnClickListener {
            try {
                startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(text))
                        .putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://$appPackage"))
                )
            } catch (e: Exception) {
                // Reached when startActivity throws, such as when no installed app handles the
                // ACTION_VIEW intent for this text.
                ShareUtils.openLink(this, text)
            }
        }
    }

    private fun hideAds() {
        findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
        findViewById<View>(R.id.btnPremium).visibility = View.GONE
    }

    private fun observeSkuDetails() {
        subscriptionViewModel.skuDetailsList?.observe(this) { skuDetailsList ->
            if (skuDetailsList == null) return@observe
            var removeAds = false
            for (skuDetails in skuDetailsList) {
                // One item with canPurchase false is enough to count as ads removed: a list
                // holding a purchasable item and an already owned one yields true.
                if (!skuDetails.canPurchase) removeAds = true
                if (skuDetails.sku == AdsIDs.getRemoveAdsSku()) {
                    // For currency code USD and price "$1.99" the message starts "USD 1.99", and
                    // the one_time_purchase string follows directly.
                    mainViewModel.message.value = skuDetails.priceCurrencyCode + " " +
                        PriceFormatter.format(skuDetails.price) + getString(R.string.one_time_purchase)
                }
            }
            getSharedPreferences("MySubPref", MODE_PRIVATE).edit().putBoolean("remove_ads", removeAds).apply()
            AdmobAdsManager.getInstance().removeAdsFromApp()
            // Feeds the adsLoaded observer in onCreate, which hides the ads when this is true.
            mainViewModel.adsLoaded.value = removeAds
        }
    }

    private fun showRemoveAdsDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_remove_ads, null)
        val color = ForegroundColorSpan(ContextCompat.getColor(this, R.color.iconColorActive))
        // A dialog opened before loses its observer, so only this dialog's view is updated.
        mainViewModel.message.removeObservers(this)
        mainViewModel.message.observe(this, PriceObserver(color, dialogView))
        val removeAdsDialog = AlertDialog.Builder(this).setView(dialogView).create()
        dialogView.findViewById<ImageView>(R.id.imageView2).setOnClickListener { removeAdsDialog.dismiss() }
        dialogView.findViewById<TextView>(R.id.btnRemoveAds).setOnClickListener {
            removeAdsDialog.dismiss()
            // If no SKU details are found for the remove-ads SKU, no purchase flow starts and the
            // dialog just closes.
            subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())?.let {
                subscriptionViewModel.makePurchase(this, it)
            }
        }
        removeAdsDialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) removeAdsDialog.dismiss()
            // Returning true for every key means the dialog consumes all key events; back is the
            // only key that dismisses it.
            true
        }
        // A transparent inset of 25 pixels on each side, so the layout's own background shows with
        // a margin around it.
        removeAdsDialog.window?.setBackgroundDrawable(InsetDrawable(ColorDrawable(Color.TRANSPARENT), 25))
        removeAdsDialog.show()
    }

    override fun onBackPressed() {
        val finishWithResult = {
            setResult(RESULT_OK, Intent())
            finish()
        }
        // Both paths set RESULT_OK before finish, so the caller sees the same result whether or
        // not an ad was shown.
        if (::interstitialAd.isInitialized) {
            AdmobAdsManager.getInstance().showInterstitialAd(this, interstitialAd) { finishWithResult() }
        } else {
            finishWithResult()
        }
    }
}
