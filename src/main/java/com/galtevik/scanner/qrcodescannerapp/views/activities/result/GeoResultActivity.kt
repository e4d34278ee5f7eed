/*
 * Shows a scanned geographic point as latitude and longitude, and lets the user share or copy a
 * maps link to it or open it in a map app. Around it sit a native ad, a back-press interstitial
 * and a remove-ads purchase dialog. onCreate reads the "remove_ads" preference and the ad settings
 * from QrCodeViewModel, loads the Geo from the intent and wires the buttons, which all read the
 * shared geo field. observeSubscriptions turns the SKU list into the stored flag and the adsLoaded
 * LiveData, and pushes the price text that the dialog's PriceDemoObserver renders. onBackPressed
 * shows any stored interstitial before finishing with RESULT_OK.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Geo
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValuesMetaData
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import timber.log.Timber

import java.text.SimpleDateFormat

import org.koin.androidx.viewmodel.ext.android.viewModel

class GeoResultActivity : AppCompatActivity() {


    /**
     * Koin-provided; its skuDetailsList drives observeSubscriptions, and getSkuDetails plus
     * makePurchase run the remove-ads purchase from the dialog.
     */
    val subscriptionManager: SubscriptionViewModel by viewModel()

    /**
     * Koin-provided hub through which the ad settings, the adsLoaded flag and the price message
     * all flow between observers in this activity.
     */
    val mainViewModel: QrCodeViewModel by viewModel()

    /**
     * Assigned only inside onCreate's try block; until then reading it throws, and every button
     * handler reads it inside its own try.
     */
    lateinit var geo: Geo
    /**
     * Held as Any so the object from the load callback can be handed back unchanged to
     * showInterstitialAd; null means nothing was loaded, and back then finishes at once.
     */
    private var interstitialAd: Any? = null

    /**
     * Reassigned on every showRemoveAdsDialog call, so the close, cancel and back handlers act on
     * the dialog built most recently.
     */
    private lateinit var dialog: AlertDialog

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any findViewById below; observers registered with this
        // lifecycle only receive values once the activity is started.
        setContentView(R.layout.activity_geo_result)
        observeSubscriptions()

        val pref = getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
        // Holds the flag last computed by observeSubscriptions; true hides the native ad slot and
        // the premium button before any ad work starts.
        val removeAds = pref?.getBoolean("remove_ads", false)!!

        if (removeAds) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btnPremium).visibility = View.GONE
        }

        // With no connection the slot starts hidden; a later successful load in the banner
        // callback can still make it visible.
        if (!NetworkUtils.isNetworkAvailable(this)) findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE

        findViewById<ConstraintLayout>(R.id.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        mainViewModel.loadAdSettings()

        mainViewModel.getResultScreenBanner().observe(this, object : Observer<RemoteAdValuesMetaData> {
            override fun onChanged(data: RemoteAdValuesMetaData?) {

                val toShow = data!!.toShow
                // With remote config enabled and toShow false, the slot is hidden and no ad is
                // requested; with remote config disabled, the ad loads whatever toShow says.
                if (AdmobAdsManager.getInstance().isRemoteConfigEnable && !toShow) {
                    findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
                    return
                }

                val recFBNativeAdId = "YOUR_FB_NATIVE_AD_ID"
                // The slot becomes visible only when the callback reports isLoaded; a failed load
                // leaves its visibility as it was.
                AdmobAdsManager.getInstance().showNativeAd(
                    this@GeoResultActivity,
                    admobNativeID = "",
                    recFBNativeAdId,
                    findViewById(R.id.mNativeAd),
                    findViewById(R.id.mNativeAdHolder),
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    1
                ) { _, isLoaded ->
                    if (isLoaded) findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.VISIBLE
                }
            }
        })
        mainViewModel.getAdsLoaded()?.observe(this, object : Observer<Boolean> {
            override fun onChanged(removeAds: Boolean?) {
                // Only true acts; false or null leaves the ads in place. The value is the
                // shouldShowAds flag published by observeSubscriptions.
                if (removeAds == true) {
                    findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
                    findViewById<ConstraintLayout>(R.id.btnPremium).visibility = View.GONE
                    AdmobAdsManager.getInstance().removeAdsFromApp()
                }
            }
        })

        mainViewModel.getResultBackPressInterstitial().observe(this, object : Observer<RemoteAdValuesMetaData> {
            override fun onChanged(data: RemoteAdValuesMetaData?) {
                val toShow = data!!.toShow
                // Same gate as the banner: with remote config on and toShow false, nothing loads
                // and back press finishes directly.
                if (AdmobAdsManager.getInstance().isRemoteConfigEnable && !toShow) {
                    return
                }
                val recFBInterstitialId =
                    "YOUR_FB_INTERSTITIAL_AD_ID"

                // The callback stores the loaded ad for onBackPressed; each new emission starts
                // another load and overwrites the stored object.
                AdmobAdsManager.getInstance().loadInterstitialAd(
                    this@GeoResultActivity,
                    admobInterstitialID = "",
                    recFBInterstitialId,
                    1,
                    mInterstitialObject = { interstitialAdObj ->
                        interstitialAd = interstitialAdObj
                    }
                )
            }
        })

        try {

            // Both formatters use the device's default locale and time zone.
            val simpleDateFormat = SimpleDateFormat("MM/dd/yyyy")
            val simpleTimeFormat = SimpleDateFormat("hh:mm:ss a")

            findViewById<TextView>(R.id.txtDateCreated).text =
                simpleDateFormat.format(BarcodeTypes.helper.modifiedDate)
            findViewById<TextView>(R.id.txtTimeOfCreation).text =
                simpleTimeFormat.format(BarcodeTypes.helper.modifiedDate)

            // History entries arrive as JSON under "StringData"; any other caller passes a
            // Serializable Geo under "object". A missing extra makes the cast throw, which the
            // catch swallows, leaving the labels unset.
            if (intent.getStringExtra("From") == "HistoryFragment") {
                geo = Gson().fromJson(intent.getStringExtra("StringData"), Geo::class.java)
            } else {
                geo = intent.getSerializableExtra("object") as Geo
            }

            findViewById<TextView>(R.id.txtLatitude).text = geo.latitude
            findViewById<TextView>(R.id.txtLongitude).text = geo.longitude

            StringBuilder().append(geo.latitude).append(" ").append(geo.longitude).toString()

        } catch (e: Exception) {

        }

        findViewById<FrameLayout>(R.id.btnShare).setOnClickListener {

            try {
                // Latitude and longitude are concatenated exactly as stored, with no validation or
                // encoding.
                val url = "http://maps.google.com/maps?q=loc:" + geo.latitude + "," + geo.longitude
                ShareUtils.shareText(this, url)
            } catch (e: Exception) {

            }
        }
        findViewById<FrameLayout>(R.id.btnCopy).setOnClickListener {
            try {
                val url = "http://maps.google.com/maps?q=loc:" + geo.latitude + "," + geo.longitude
                // Builds the same link as the share button, but copies it to the clipboard.
                ShareUtils.copyToClipboard(this, url)
            } catch (e: Exception) {

            }
        }

        findViewById<FrameLayout>(R.id.btnShowOnMap).setOnClickListener {
            try {
                // Builds a geo: URI centred on the point, with a q query that labels the pin and a
                // zoom of 16; Uri.encode escapes the comma, spaces, apostrophe and parentheses in
                // the label.
                val gmmIntentUri = Uri.parse(
                    "geo:${geo.latitude},${geo.longitude}?" +
                            "q=${Uri.encode("${geo.latitude},${geo.longitude}" + "(I'm Here!)")}&z=16"
                )
                val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
                // startActivity throws when no installed app handles geo: URIs, which leads to the
                // toast below.
                startActivity(mapIntent)
            } catch (e: Exception) {
                Toast.makeText(
                    this, this.getString(R.string.txt_google_map_app_is_not_installed), Toast.LENGTH_SHORT
                ).show()
            }
        }

        findViewById<ImageView>(R.id.navBack).setOnClickListener {
            // Routes the arrow through onBackPressed, so it takes the same
            // interstitial-then-finish path as the system back key.
            onBackPressed()
        }
    }

    /**
     * Builds and shows a new dialog on each call. The price text arrives through the message
     * LiveData set by observeSubscriptions. Any exception, such as a null window, is swallowed and
     * no dialog appears.
     */
    private fun showRemoveAdsDialog() {
        try {
            val mDialogBuilder = AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val dialogView = inflater.inflate(R.layout.dialog_remove_ads, null)
            val btnRemoveAds: TextView = dialogView.findViewById(R.id.btnRemoveAds)
            val btnClose: ImageView = dialogView.findViewById(R.id.imageView2)
            val priceColor =
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.iconColorActive))

            // A dialog opened before loses its observer, so only this dialog's view is updated.
            mainViewModel.getMessage().removeObservers(this)
            // An active observer receives the current value at once, so a price already known
            // fills the new dialog immediately.
            mainViewModel.getMessage().observe(this, PriceDemoObserver(priceColor, dialogView))

            btnClose.setOnClickListener {
                dialog.dismiss()
            }
            btnRemoveAds.setOnClickListener {
                dialog.dismiss()
                // The dialog closes first; the purchase starts only if details for the remove-ads
                // SKU are already loaded, otherwise the tap does nothing more.
                subscriptionManager.getSkuDetails(AdsIDs.getRemoveAdsSku())?.let {
                    subscriptionManager.makePurchase(this, it)
                }
            }
            mDialogBuilder.setView(dialogView)
            dialog = mDialogBuilder.create()
            dialog.setOnCancelListener { dialog.dismiss() }
            // Returning true consumes every key event, so back only dismisses the dialog and other
            // keys do nothing.
            dialog.setOnKeyListener { _, keyCode, _ ->

                if (keyCode == KeyEvent.KEYCODE_BACK) dialog.dismiss()
                return@setOnKeyListener true
            }
            val back = ColorDrawable(Color.TRANSPARENT)
            // Adds a 25-pixel transparent inset around the dialog content in place of the default
            // window background.
            val inset = InsetDrawable(back, 25)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Each emission recomputes the flag from scratch, stores it under "remove_ads" and publishes
     * it on adsLoaded, whose observer in onCreate hides the ads when it is true.
     */
    private fun observeSubscriptions() {
        subscriptionManager.skuDetailsList?.observe(this) {
            it?.let { asdLi ->
                // Set once any item has already been purchased
                var shouldShowAds = false
                // Example: if year_sub has canPurchase false and the rest are true, the flag
                // becomes true and the ads are hidden; if all are purchasable, it stays false.
                asdLi.forEach { asd ->
                    if (!asd.canPurchase) shouldShowAds = true

                    when (asd.sku) {
                        "year_sub" -> {
                            if (!asd.canPurchase) shouldShowAds = true
                        }
                        "mon_sub" -> {
                            if (!asd.canPurchase) shouldShowAds = true
                        }
                        // For the remove-ads SKU the price message is the currency code, a space,
                        // the formatted price, then the one_time_purchase string appended with no
                        // separator.
                        AdsIDs.getRemoveAdsSku() -> {
                            if (!asd.canPurchase) shouldShowAds = true
                            asd.introductoryPrice
                            val price = PriceFormatter.format(asd.price)
                            mainViewModel.getMessage()
                                .setValue("${asd.priceCurrencyCode} $price" + getString(R.string.one_time_purchase))
                        }
                    }
                    Log.d(
                        "subscription_item",
                        "Title ${asd.title} Can Purchase: ${asd.canPurchase}"
                    )
                }
                val editor = getSharedPreferences("MySubPref", Context.MODE_PRIVATE)?.edit()
                editor?.putBoolean("remove_ads", shouldShowAds)
                editor?.apply()


                AdmobAdsManager.getInstance().removeAdsFromApp()
                // setValue is allowed here because LiveData observers run on the main thread.
                mainViewModel.getAdsLoaded().setValue(shouldShowAds)
            }
        }
    }

    override fun onBackPressed() {
        // The local copy allows a smart cast to non-null for the call below.
        val ad = interstitialAd
        if (ad != null) {
            AdmobAdsManager.getInstance()
                .showInterstitialAd(this@GeoResultActivity, ad) {
                    val intent = Intent()
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
        } else {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * Colours the whole message with the given span and writes it into txtInAppPriceDemo of the
     * dialog view it was built for; a null message throws at the non-null assertion.
     */
    private class PriceDemoObserver(
        private val span: ForegroundColorSpan, private val view: View
    ) : Observer<String> {
        override fun onChanged(data: String?) {
            val ssb = SpannableStringBuilder(data)
            // The span covers 0 to the length; an empty string gives a zero-length span.
            ssb.setSpan(span, 0, data!!.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            view.findViewById<TextView>(R.id.txtInAppPriceDemo).text = ssb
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
}
