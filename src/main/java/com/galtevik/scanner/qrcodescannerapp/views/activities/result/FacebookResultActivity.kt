/*
 * Shows a scanned Facebook link with its creation date and time, lets the user copy, share or open
 * it, and manages ads and a remove-ads purchase. onCreate reads a PlainText record from the intent
 * and converts its markup to plain text in the txtFacebookUrl view. That text is then read back as
 * the single value the copy, share and open buttons use. Ad views are hidden when the stored
 * remove_ads flag is set or the view model reports ads removed; observeSkuDetails derives that
 * flag from the store's product list. A loaded interstitial is shown before the activity finishes
 * with RESULT_OK.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.URLUtil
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
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat

class FacebookResultActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the text view is filled; being lateinit, reading it before that
     * throws.
     */
    lateinit var plainText: PlainText

    val mainViewModel: QrCodeViewModel by viewModel()
    val subscriptionViewModel: SubscriptionViewModel by viewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Holds whatever object the interstitial loader callback delivers; it stays null until an ad
     * has loaded, and that decides the branch taken in onBackPressed.
     */
    private var mInterstitial: Any? = null

    /**
     * With a loaded interstitial, finishing waits until the ad manager runs the callback after
     * showing it; otherwise the activity finishes at once. Both paths return RESULT_OK with an
     * empty intent.
     */
    override fun onBackPressed() {
        mInterstitial?.let {
            AdmobAdsManager.getInstance().showInterstitialAd(this, it) {
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finish()
            }
        } ?: run {
            setResult(RESULT_OK, Intent())
            finish()
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_facebook_result)

        observeSkuDetails()

        val sharedPreferences =
            getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
        // This flag was saved by observeSkuDetails on an earlier run, so ad views can be hidden
        // before the product list arrives.
        val isAdsRemoved = sharedPreferences.getBoolean("remove_ads", false)
        if (isAdsRemoved) {
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility = View.GONE
        }

        findViewById<ConstraintLayout>(ViewIds.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        // Offline, the native ad container is hidden up front; the loader callback below only
        // makes it visible again when an ad reports loaded.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
        }
        mainViewModel.loadAdSettings()

        mainViewModel.getResultScreenBanner().observe(this) { shouldShowBanner ->
            val showAds = shouldShowBanner.toShow
            // The native ad is requested when remote config is off or the result-screen setting
            // says to show it; with config on and toShow false, the container is hidden instead.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable or showAds) {
                AdmobAdsManager.getInstance().showNativeAd(this,
                    "",
                    "YOUR_FB_NATIVE_PLACEMENT_ID",
                    findViewById<FrameLayout>(ViewIds.mNativeAd),
                    findViewById<ShimmerFrameLayout>(ViewIds.mNativeAdHolder),
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    whichNetworkAdToBeCalled = 1,
                    mNativeAdObject = { _, isLoaded ->
                        if (isLoaded) {
                            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.VISIBLE
                        }
                    })
            } else {
                findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
            }

        }

        // Fed by observeSkuDetails: a true value hides the ad container and premium button and
        // tells the ad manager to remove ads.
        mainViewModel.getAdsLoaded()?.observe(this) { isAdsRemoved ->
            if (isAdsRemoved == true) {
                findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility = View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        }


        // Same rule as the banner; a loaded interstitial is kept in mInterstitial for
        // onBackPressed to show.
        mainViewModel.getResultBackPressInterstitial().observe(this) { shouldShowInterstitial ->
            val showAds = shouldShowInterstitial.toShow
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable or showAds) {
                AdmobAdsManager.getInstance().loadInterstitialAd(this,
                    "",
                    "YOUR_FB_INTERSTITIAL_PLACEMENT_ID",
                    whichNetworkAdToBeCalled = 1,
                    mInterstitialObject = { adLoaded ->
                        mInterstitial = adLoaded
                    })
            }

        }

        // The date reads month/day/year and the time uses a 12-hour clock with AM/PM, e.g.
        // 14:05:09 shows as 02:05:09 PM. Both format the shared BarcodeTypes.helper date, not a
        // field of plainText.
        val dft: DateFormat = SimpleDateFormat("MM/dd/yyyy")
        val tft: DateFormat = SimpleDateFormat("hh:mm:ss a")

        findViewById<TextView>(ViewIds.txtDateCreated).text =
            dft.format(BarcodeTypes.helper.modifiedDate)
        findViewById<TextView>(ViewIds.txtTimeOfCreation).text =
            tft.format(BarcodeTypes.helper.modifiedDate)


        // History entries arrive as a JSON string under StringData; every other caller must pass a
        // serialized PlainText under object, or the cast throws.
        if (intent.getStringExtra("From") == "HistoryFragment") {
            plainText = Gson().fromJson(
                intent.getStringExtra("StringData"),
                PlainText::class.java
            )
        } else {
            plainText = intent.getSerializableExtra("object") as PlainText
        }

        try {
            // Only the markup's text is kept; its links are dropped, so none can hide its target.
            val fbUrl = plainText.text
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(ViewIds.txtFacebookUrl).text =
                    Html.fromHtml(fbUrl, Html.FROM_HTML_MODE_LEGACY).toString()
            } else {
                findViewById<TextView>(ViewIds.txtFacebookUrl).text = Html.fromHtml(fbUrl).toString()
            }
        } catch (e: Exception) {
        }
        findViewById<TextView>(ViewIds.txtFacebookUrl).movementMethod = LinkMovementMethod.getInstance()
        // Read back from the view, so copy, share and open all use the converted plain text; if
        // the conversion threw, this is whatever text the view already held.
        val fbUrl: String = findViewById<TextView>(ViewIds.txtFacebookUrl).text.toString()

        findViewById<FrameLayout>(ViewIds.btnCopy).setOnClickListener { ShareUtils.copyToClipboard(this, fbUrl) }
        findViewById<FrameLayout>(ViewIds.btnShare).setOnClickListener { ShareUtils.shareText(this, fbUrl) }

        // A view intent naming the Facebook app as referrer is tried first.
        findViewById<FrameLayout>(ViewIds.btnOpenFacebook).setOnClickListener {
            try {
                val intFacebook = Intent(Intent.ACTION_VIEW)
                intFacebook.data = Uri.parse(fbUrl)
                intFacebook.putExtra(
                    Intent.EXTRA_REFERRER,
                    Uri.parse("android-app://com.facebook.katana")
                )
                startActivity(intFacebook)
            } catch (e: Exception) {
                if (URLUtil.isValidUrl(fbUrl)) {
                    ShareUtils.openLink(this, fbUrl)
                } else {
                    val fullUrl = fbUrl.substringAfter("profile/")
                    ShareUtils.openLink(this, "https://www.facebook.com/$fullUrl")
                }
            }
        }

        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener { onBackPressed() }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Each non-null delivery of the product list recomputes isRemoveAds; any single product with
     * canPurchase false makes it true. The result is saved under remove_ads for the next onCreate
     * and pushed to getAdsLoaded, whose observer hides the ads.
     */
    private fun observeSkuDetails() {
        subscriptionViewModel.getSkuDetailsList()?.observe(this) { skuDetailsList ->
            if (skuDetailsList != null) {
                var isRemoveAds = false
                for (skuDetails in skuDetailsList) {
                    if (!skuDetails.canPurchase) {
                        isRemoveAds = true
                    }
                    when {
                        skuDetails.sku == "year_sub" -> if (!skuDetails.canPurchase) isRemoveAds =
                            true
                        skuDetails.sku == "mon_sub" -> if (!skuDetails.canPurchase) isRemoveAds =
                            true
                        // For the remove-ads product, the message is the currency code, a space,
                        // the formatted price and then the one_time_purchase string with no
                        // separator. The dialog's InAppPriceObserver displays it.
                        skuDetails.sku == AdsIDs.getRemoveAdsSku() -> {
                            isRemoveAds = !skuDetails.canPurchase || isRemoveAds
                            val introductoryPrice = skuDetails.introductoryPrice
                            val price = skuDetails.price
                            val priceCurrencyCode = skuDetails.priceCurrencyCode

                            val finalProductPrice = PriceFormatter.format(price)
                            mainViewModel.getMessage()
                                .setValue("$priceCurrencyCode $finalProductPrice${getString(R.string.one_time_purchase)}")
                        }
                    }
                    Log.d(
                        "subscription_item",
                        "Title " + skuDetails.title + " Can Purchase: " + skuDetails.canPurchase
                    )
                }

                val sharedPreferences =
                    getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                val editor = sharedPreferences?.edit()
                editor?.putBoolean("remove_ads", isRemoveAds)
                editor?.apply()

                AdmobAdsManager.getInstance().removeAdsFromApp()
                mainViewModel.getAdsLoaded().setValue(isRemoveAds)
            }
        }
    }

    /**
     * The dialog last built by showRemoveAdsDialog; each call replaces it, and the cross, buy,
     * cancel and key handlers dismiss whichever dialog it holds when they run.
     */
    private var dialog: AlertDialog? = null


    /**
     * Builds the remove-ads dialog from its layout and wires its buttons; any exception while
     * building it ends the call silently with no dialog shown.
     */
    private fun showRemoveAdsDialog() {
        try {
            val dialogView = this.layoutInflater.inflate(R.layout.dialog_remove_ads, null)
            val dialogBuilder = AlertDialog.Builder(this)


            val btnRemoveAds = dialogView.findViewById<TextView>(R.id.btnRemoveAds)
            val cross = dialogView.findViewById<ImageView>(R.id.imageView2)

            val span = ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.iconColorActive
                )
            )

            // A dialog opened before loses its observer, so only this dialog's view is updated.
            mainViewModel.getMessage().removeObservers(this)
            mainViewModel.getMessage()
                .observe(this, InAppPriceObserver<String?>(span, dialogView))

            cross.setOnClickListener { dialog?.dismiss() }
            btnRemoveAds.setOnClickListener {
                dialog?.dismiss()
                // If the view model has no details for the remove-ads product yet, the dialog just
                // closes and no purchase starts.
                val skuDetails = subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())
                skuDetails?.let { it1 ->
                    subscriptionViewModel.makePurchase(
                        this, it1
                    )
                }
            }

            dialogBuilder.setView(dialogView)
            dialog = dialogBuilder.create()
            dialog!!.setOnCancelListener { dialog!!.dismiss() }
            // Returns true for every key, so the dialog consumes all key events; only back
            // dismisses it.
            dialog!!.setOnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog!!.dismiss()
                }
                true
            }
            // Transparent background inset by 25 pixels on each side.
            val insetDrawable = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 25)
            dialog!!.window!!.setBackgroundDrawable(insetDrawable)
            dialog!!.show()
        } catch (e: Exception) {
            return
        }
    }
}
