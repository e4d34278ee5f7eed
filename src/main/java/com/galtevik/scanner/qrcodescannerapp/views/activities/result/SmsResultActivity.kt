/*
 * Shows the details of an SMS barcode: the phone number, the message text and a creation date and
 * time, with buttons to send or share the message. The Sms comes from the launching intent, either
 * as JSON when coming from the history screen or as a serialized extra otherwise. Ad display
 * follows remote settings from QrCodeViewModel: a native banner and an interstitial that is
 * preloaded and shown on back press. The ad-free state is first read from the "remove_ads"
 * preference. It is then refreshed by observeSubscriptions, which rewrites that preference and
 * posts adsLoaded so the onCreate observer hides the ads.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Sms
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat

class SmsResultActivity : AppCompatActivity() {

    /**
     * Assigned each time showRemoveAdsDialog builds a dialog; the dialog's own listeners read it,
     * and they can only fire after it has been assigned and shown.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Filled in onCreate before any view reads it, so it must be set before the phone and message
     * fields are populated.
     */
    lateinit var sms: Sms
    private val mNativeAd by lazy { findViewById<FrameLayout>(R.id.mNativeAd) }
    private val mNativeAdHolder by lazy { findViewById<ShimmerFrameLayout>(R.id.mNativeAdHolder) }
    private val btnPremium by lazy { findViewById<View>(R.id.btnPremium) }
    private val txtDateCreated by lazy { findViewById<TextView>(R.id.txtDateCreated) }
    private val txtTimeOfCreation by lazy { findViewById<TextView>(R.id.txtTimeOfCreation) }
    private val txtTelPhone by lazy { findViewById<TextView>(R.id.txtTelPhone) }
    private val txtMessage by lazy { findViewById<TextView>(R.id.txtMessage) }
    private val scrollView by lazy { findViewById<NestedScrollView>(R.id.scrollView) }
    private val btnCopy by lazy { findViewById<View>(R.id.btnCopy) }
    private val btnShare by lazy { findViewById<View>(R.id.btnShare) }
    private val btnBack by lazy { findViewById<View>(R.id.btnBack) }
    /**
     * Set only by the loadInterstitialAd callback; onBackPressed checks isInitialized so an ad
     * that never loaded is simply skipped.
     */
    private lateinit var mInterstitial: Any
    /**
     * Resolved through Koin on first access, which happens in observeSubscriptions at the start of
     * onCreate.
     */
    private val billingManagerLazy: SubscriptionViewModel by lazy {
        getViewModel(
            null,
            SubscriptionViewModel::class,
            null
        )
    }
    private val adsViewModelLazy: QrCodeViewModel by lazy {
        getViewModel(
            null,
            QrCodeViewModel::class,
            null
        )
    }

    /**
     * Public read-only access to the lazily created view models, so both are created only once per
     * activity instance.
     */
    val billingManager: SubscriptionViewModel

        get() = billingManagerLazy


    val adsViewModel: QrCodeViewModel
        get() = adsViewModelLazy


    /**
     * SimpleDateFormat is built without an explicit Locale, which the suppressed lint check would
     * otherwise flag.
     */
    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms_result)
        observeSubscriptions()

        val prefs: SharedPreferences? =
            getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
        val removeAds: Boolean? = prefs?.getBoolean("remove_ads", false)

        // The preference holds the result of an earlier subscription check; when it is true, the
        // native ad and the premium button are hidden before any ad logic runs.
        if(removeAds!!){
            mNativeAd.visibility = View.GONE
            btnPremium.visibility = View.GONE
        }
        btnPremium.setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }
        // Without network the native ad starts hidden, though a later successful ad callback sets
        // it visible again.
        if(!NetworkUtils.isNetworkAvailable(this)){
            mNativeAd.visibility = View.GONE
        }
        // The observers below are registered after this call; LiveData still passes its current
        // value to each new observer, so a value posted before they attach is not lost.
        adsViewModel.loadAdSettings()

        adsViewModel.resultScreenBanner.observe(this) { remoteAdValues ->



            val showNativeAd = remoteAdValues.toShow
            // With remote config disabled the ad always loads; with it enabled it loads only when
            // toShow is true, so enabled and toShow=false hides the container.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || showNativeAd) {

                AdmobAdsManager.getInstance()
                    .showNativeAd(
                        this,
                        "",
                        "YOUR_FB_NATIVE_PLACEMENT_ID",
                        mNativeAd,
                        mNativeAdHolder,
                        R.layout.admob_native_default_view,
                        R.layout.native_layout_facebook,
                        false,
                        1
                    ) { _, isAdsInitialized ->
                        if (isAdsInitialized) {
                            mNativeAd.visibility = View.VISIBLE
                        }
                    }

            } else {
                mNativeAd.visibility = View.GONE
            }
        }


        // Receives the adsRemoved flag posted by observeSubscriptions; only a true value hides the
        // ad views.
        adsViewModel.adsLoaded.observe(this){
            if(it == true){
                mNativeAd.visibility = View.GONE
                btnPremium.visibility = View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        }


        // Preloads the back-press interstitial under the same remote-config rule as the banner, so
        // it can be shown immediately when the user leaves.
        adsViewModel.resultBackPressInterstitial.observe(this) { remoteAdValues ->

            val show = remoteAdValues.toShow
                if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || show ) {

                    AdmobAdsManager.getInstance()
                        .loadInterstitialAd(
                            this,
                            "",
                            "YOUR_FB_INTERSTITIAL_PLACEMENT_ID",
                            1
                        ) { ad ->
                            this@SmsResultActivity.mInterstitial = ad

                        }
                }


        }

        // Month/day/year date and a 12-hour clock with an AM/PM marker; both labels format the
        // same modifiedDate value.
        val sdf: DateFormat = SimpleDateFormat("MM/dd/yyyy")
        val stf: DateFormat = SimpleDateFormat("hh:mm:ss a")
        txtDateCreated.text = sdf.format(BarcodeTypes.helper.modifiedDate)
        txtTimeOfCreation.text = stf.format(BarcodeTypes.helper.modifiedDate)

        // The history screen passes the record as a JSON string; any other caller must pass a
        // serializable Sms under "object", or the cast fails.
        sms = if (intent.getStringExtra("From") == "HistoryFragment") {
            Gson().fromJson(intent.getStringExtra("StringData"), Sms::class.java)
        } else {
            intent.getSerializableExtra("object") as Sms
        }

        txtTelPhone.text = sms.getPhoneNumber()
        txtMessage.text = sms.getMessage()

        // The message scrolls on its own inside the outer scroll view
        txtMessage.movementMethod = ScrollingMovementMethod()
        // A touch on the outer scroll view lets it intercept events again; returning false leaves
        // normal handling in place.
        scrollView.setOnTouchListener { v, event ->
            txtMessage.parent.requestDisallowInterceptTouchEvent(false)
            false
        }



        // A touch on the message stops its parent from intercepting, so drags scroll the message
        // text instead of the page.
        txtMessage.setOnTouchListener { v, event ->
            txtMessage.parent.requestDisallowInterceptTouchEvent(true)
            false
        }



        // Hands the trimmed message and number to ShareUtils.sendSms, which receives both values.
        btnCopy.setOnClickListener {
            ShareUtils.sendSms(
                this@SmsResultActivity,
                txtMessage.text.toString().trim(),
                txtTelPhone.text.toString().trim()
            )
        }

        // Only the message text is shared; the phone number is left out.
        btnShare.setOnClickListener {

            ShareUtils.shareText(
                this@SmsResultActivity,
                txtMessage.text.toString().trim())

        }


        // Routes the on-screen back button through onBackPressed so it follows the same
        // interstitial path as the system back key.
        btnBack.setOnClickListener { onBackPressed() }
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so a failure just means no
     * dialog appears.
     */
    private fun showRemoveAdsDialog() {
        try {
            val mBuilder: AlertDialog.Builder = AlertDialog.Builder(this)

            val view = layoutInflater.inflate(R.layout.dialog_remove_ads, null)

            val btnRemoveAds = view.findViewById<TextView>(R.id.btnRemoveAds)
            val imageView2 = view.findViewById<ImageView>(R.id.imageView2)


            val colorSpanInAppDemo =
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.iconColorActive))

            // A dialog opened before loses its observer, so only this dialog's view is updated.
            adsViewModel.message.removeObservers(this)
            // The price text comes from the message LiveData that observeSubscriptions fills, so
            // it appears once product details have arrived.
            adsViewModel.message.observe(
                this,
                Observer<String> { inAppPriceDemo ->
                    val s = SpannableStringBuilder(inAppPriceDemo)
                    // The span covers the whole string, so the entire price line is drawn in the
                    // active icon color.
                    s.setSpan(
                        colorSpanInAppDemo,
                        0,
                        inAppPriceDemo.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )

                    view.findViewById<TextView>(R.id.txtInAppPriceDemo).text = s

                })


            imageView2.setOnClickListener {

                dialog.dismiss()
            }



            // The dialog closes first; the purchase starts only when details for the remove-ads
            // product are known, and otherwise the tap does nothing more.
            btnRemoveAds.setOnClickListener {

                dialog.dismiss()

                val skuDetails = billingManager.getSkuDetails(AdsIDs.getRemoveAdsSku())

                if (skuDetails != null) {
                    billingManager.makePurchase(this, skuDetails)
                }

            }


            mBuilder.setView(view)


            dialog = mBuilder.create()
            dialog.setOnCancelListener {
                dialog.dismiss()
            }

            // Returns true for every key, so all key events are consumed; only the back key closes
            // the dialog.
            dialog.setOnKeyListener { _, keyCode, _ ->

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }

            val background = ColorDrawable(Color.TRANSPARENT)
            // The transparent background is inset by 25 pixels on each side, so the custom layout
            // does not touch the screen edges.
            val insetDrawable = InsetDrawable(background, 25)

            dialog.window!!.setBackgroundDrawable(insetDrawable)
            dialog.show()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Each non-null product list is reduced to one ad-free flag, which is saved and then posted to
     * adsLoaded.
     */
    private fun observeSubscriptions() {

        billingManager.skuDetailsList?.observe(this, Observer { skuDetailsList ->

            if (skuDetailsList != null) {

                var adsRemoved: Boolean

                // The flag restarts at false on each update, so the stored preference always
                // reflects only the latest product list.
                adsRemoved = false

                // Any product that can no longer be purchased means it is already owned
                skuDetailsList.forEach {skuDetails ->

                    if (!skuDetails.canPurchase)
                        adsRemoved = true

                    when (skuDetails.sku) {
                        "year_sub" -> {

                            if (!skuDetails.canPurchase)
                                adsRemoved = true

                        }
                        "mon_sub" -> {

                            if (!skuDetails.canPurchase)
                                adsRemoved = true

                        }
                        AdsIDs.getRemoveAdsSku() -> {

                            if (!skuDetails.canPurchase)
                                adsRemoved = true


                            skuDetails.introductoryPrice


                            // The currency code is prefixed to the formatted price, so a code
                            // "USD" and a formatted "4.99" give "USD 4.99" followed by the
                            // one-time purchase text.
                            var price =
                                PriceFormatter.format(skuDetails.price)
                            price = "${skuDetails.priceCurrencyCode} $price"


                            adsViewModel.message.value = price + getString(R.string.one_time_purchase)
                        }
                    }

                    Log.d("subscription_item","Title ${skuDetails.title} Can Purchase: ${skuDetails.canPurchase}")
                }


                // Written on every update, so a list in which all products can be purchased resets
                // a previously stored true back to false.
                val prefs: SharedPreferences? =
                    getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                val editor = prefs?.edit()
                editor?.putBoolean("remove_ads", adsRemoved)
                editor?.apply()

                AdmobAdsManager.getInstance().removeAdsFromApp()
                // Triggers the adsLoaded observer in onCreate, which hides the ad views only when
                // the value is true.
                adsViewModel.adsLoaded.value = adsRemoved
            }

        })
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
     * When an interstitial was loaded, the activity finishes only after the ad's completion
     * callback; otherwise it finishes at once. Both paths return RESULT_OK with an empty intent.
     */
    override fun onBackPressed() {
        if (::mInterstitial.isInitialized) {

            AdmobAdsManager.getInstance().showInterstitialAd(this, mInterstitial) {

                val mIntent = Intent()
                setResult(Activity.RESULT_OK, mIntent)
                finish()
            }
        } else {
            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
