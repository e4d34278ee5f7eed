/*
 * Shows one scanned or history-stored text entry (a PlainText), with copy, share and open actions
 * and ad and remove-ads purchase handling. onCreate reads the entry from the intent, shows its
 * date and time from BarcodeTypes.helper.modifiedDate, and registers observers on QrCodeViewModel
 * for native-ad and interstitial settings. Purchase state flows from the subscription view model's
 * SKU list into the "MySubPref" preferences and the adsLoaded LiveData, whose observer hides the
 * ad container and premium button. Back navigation first shows a stored interstitial, if one was
 * loaded, then finishes with RESULT_OK.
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
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValuesMetaData
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetails
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import timber.log.Timber
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.text.DateFormat
import java.text.SimpleDateFormat

class YoutubeResultActivity : AppCompatActivity() {
    /**
     * Both view models are resolved through Koin only on first access, which happens from onCreate
     * onward.
     */
    val subscriptionBilling: SubscriptionViewModel by lazy { getViewModel() }
    val mainViewModel by lazy { getViewModel<QrCodeViewModel>() }
    /**
     * Typed Any because it only holds whatever the ads manager's load callback hands back;
     * onBackPressed checks isInitialized, so back works before any ad has loaded.
     */
    private lateinit var interstitialAd: Any

    /**
     * Builds a fresh dialog on each premium click. The price line is filled from
     * mainViewModel.message, which observeSkuDetails sets for the remove-ads SKU. A purchase
     * starts only when getSkuDetails returns non-null; otherwise the button just closes the
     * dialog. Any exception while building it is swallowed, so the click then does nothing.
     */
    private fun showRemoveAdsDialog() {
        try {
            // Inflate the dialog layout
            // Create the dialog
            val builder = AlertDialog.Builder(this)
            val dialogView =
                layoutInflater.inflate(R.layout.dialog_remove_ads, null)
            // find dialog views
            val removeAds = dialogView.findViewById<TextView>(R.id.btnRemoveAds)
            val cross = dialogView.findViewById<ImageView>(R.id.imageView2)
            val color =
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.iconColorActive))
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            mainViewModel.message.removeObservers(this)
            // LiveData hands an observer its latest value once the activity is started, so a price
            // already published appears as soon as the dialog opens.
            mainViewModel.message.observe(this) { t: String ->
                val sb = SpannableStringBuilder(t)
                // The span covers the whole string, from 0 to t.length, so the entire price line
                // takes the active icon color.
                sb.setSpan(color, 0, t.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                val txtPrice = dialogView.findViewById<TextView>(R.id.txtInAppPriceDemo)
                txtPrice.text = sb
            }

            // dialog is the lateinit field assigned a few lines below; clicks can only arrive
            // after show(), when it is already set.
            cross.setOnClickListener { dialog.dismiss() }
            removeAds.setOnClickListener {
                dialog.dismiss()
                val skuDetails =
                    subscriptionBilling.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (skuDetails != null) {
                    subscriptionBilling.makePurchase(this@YoutubeResultActivity, skuDetails)
                }
            }
            builder.setView(dialogView)
            dialog = builder.create()
            dialog.setOnCancelListener { dialog.dismiss() }
            // Returning true for every key makes the dialog consume all key events: back dismisses
            // it and other keys do nothing.
            dialog.setOnKeyListener { _: DialogInterface, keyCode: Int, _: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }
            val back = ColorDrawable(Color.TRANSPARENT)
            val margin = 25
            // The transparent background is inset by 25 pixels on each side, so the layout sits
            // inside the window with a see-through margin.
            val inset = InsetDrawable(back, margin)
            dialog.window!!
                .setBackgroundDrawable(inset)
            dialog.show()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Reassigned each time showRemoveAdsDialog runs; the listeners reach the newest dialog through
     * this field.
     */
    private lateinit var dialog: AlertDialog

    /**
     * For each emitted list, removeAds ends true if any SKU reports canPurchase false. For
     * example, year_sub purchasable and mon_sub not purchasable gives true, and an empty list
     * gives false. A null emission writes nothing.
     */
    private fun observeSkuDetails() {
        subscriptionBilling.skuDetailsList?.observe(
            this
        ) { augmentedSkuDetails: List<AugmentedSkuDetails>? ->
            if (augmentedSkuDetails != null) {
                var removeAds = false
                for (skuDetails in augmentedSkuDetails) {
                    var flexiblePriceOptions = ""
                    if (!skuDetails.canPurchase) {
                        removeAds = true
                    }
                    when (skuDetails.sku) {
                        "year_sub" -> if (!skuDetails.canPurchase) removeAds = true
                        "mon_sub" -> if (!skuDetails.canPurchase) removeAds = true
                        // Only the remove-ads SKU publishes a price. If its currency code is USD
                        // and PriceFormatter returns 4.99, message becomes "USD 4.99" followed by
                        // the one_time_purchase string.
                        AdsIDs.getRemoveAdsSku() -> {
                            if (!skuDetails.canPurchase) {
                                removeAds = true
                            }
                            skuDetails.introductoryPrice
                            val formattedPrice =
                                PriceFormatter.format(skuDetails.price)
                            flexiblePriceOptions =
                                skuDetails.priceCurrencyCode + " " + formattedPrice
                            mainViewModel.message.value =
                                flexiblePriceOptions + getString(R.string.one_time_purchase)
                        }
                    }
                    Log.d(
                        "subscription_item",
                        "Title " + skuDetails.title + " Can Purchase: " + skuDetails.canPurchase
                    )
                }
                // Persisting the flag lets onCreate hide ads on the next launch before billing has
                // answered.
                val prefs = getSharedPreferences("MySubPref", MODE_PRIVATE)
                prefs?.edit()?.also {
                    it.putBoolean("remove_ads", removeAds).apply()
                }
                // removeAdsFromApp runs on every non-null emission, whatever removeAds is; the
                // adsLoaded value then drives the observer registered in onCreate.
                AdmobAdsManager.getInstance().removeAdsFromApp()
                mainViewModel.adsLoaded.value = removeAds
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_youtube_result)
        // The observer is registered before the stored flag is read; its callbacks arrive later,
        // so the first layout reflects the last persisted result.
        observeSkuDetails()
        val prefs = getSharedPreferences("MySubPref", MODE_PRIVATE)
        val removeAd = prefs.getBoolean("remove_ads", false)
        if (removeAd) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btnPremium).visibility =
                View.GONE
        }
        findViewById<ConstraintLayout>(R.id.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }
        // Offline hides the container, but the native-ad callback below can make it visible again
        // if an ad still loads.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
        }
        mainViewModel.loadAdSettings()
        mainViewModel.resultScreenBanner.observe(this) { remoteAdValuesMetaData: RemoteAdValuesMetaData ->
            val shouldShow = remoteAdValuesMetaData.toShow
            val admobAdsManager = AdmobAdsManager.getInstance()
            // The native ad is requested when remote config is off or the remote value says to
            // show it; otherwise the container is hidden.
            if (!admobAdsManager.isRemoteConfigEnable || shouldShow) {
                admobAdsManager.showNativeAd(
                    this,
                    "",
                    "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID",
                    findViewById(R.id.mNativeAd),
                    findViewById(R.id.mNativeAdHolder),
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    1
                ) { response, isLoaded ->
                    if (isLoaded) {
                        // The container becomes visible only after the loader reports that the
                        // native ad has loaded.
                        findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.VISIBLE
                    }
                }
            } else {
                findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
            }
        }
        // Only true hides the views. false or null leaves the current visibility unchanged, so a
        // later false never brings them back.
        mainViewModel.adsLoaded.observe(this) { t: Boolean? ->
            if (t == true) {
                findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.btnPremium).visibility =
                    View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        }
        // The interstitial is loaded ahead of time and stored for onBackPressed; nothing is shown
        // here.
        mainViewModel.resultBackPressInterstitial.observe(
            this
        ) { remoteAdValuesMetaData: RemoteAdValuesMetaData ->
            val shouldShow = remoteAdValuesMetaData.toShow
            val admobAdsManager = AdmobAdsManager.getInstance()
            if (!admobAdsManager.isRemoteConfigEnable || shouldShow) {
                admobAdsManager.loadInterstitialAd(
                    this,
                    "",
                    "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID",
                    1
                ) { ad -> interstitialAd = ad }
            }
        }
        // The patterns give month/day/year and a 12-hour clock with AM/PM in the default locale;
        // for example, 14:05:09 renders as 02:05:09 PM.
        val simpleDateFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy")
        val timeFormat: DateFormat = SimpleDateFormat("hh:mm:ss a")
        findViewById<TextView>(R.id.txtDateCreated).text = simpleDateFormat.format(
            BarcodeTypes.helper.modifiedDate
        )
        findViewById<TextView>(R.id.txtTimeOfCreation).text = timeFormat.format(
            BarcodeTypes.helper.modifiedDate
        )
        // Entries from HistoryFragment arrive as Gson JSON under "StringData"; all others arrive
        // as a serializable under "object". Casting a missing "object" extra to PlainText throws.
        plainText = if (intent.getStringExtra("From") == "HistoryFragment") {
            Gson()
                .fromJson(intent.getStringExtra("StringData"), PlainText::class.java)
        } else {
            intent.getSerializableExtra("object") as PlainText
        }
        // The raw text is set first, so it stays on screen if the HTML conversion below throws.
        findViewById<TextView>(R.id.txtYoutubeUrl).text = plainText.text
        try {
            // Only the markup's text is kept; its links are dropped, so none can hide its target.
            val data = plainText.text
            findViewById<TextView>(R.id.txtYoutubeUrl).text =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(
                        data,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                } else {
                    Html.fromHtml(data).toString()
                }
        } catch (ignored: Exception) {
        }
        findViewById<TextView>(R.id.txtYoutubeUrl).movementMethod =
            LinkMovementMethod.getInstance()
        // The link is captured once, after the HTML conversion; copy, share and open all use this
        // snapshot, not the TextView's later content.
        val link =
            findViewById<TextView>(R.id.txtYoutubeUrl).text.toString()
        findViewById<FrameLayout>(R.id.layoutCopy).setOnClickListener {
            ShareUtils.copyToClipboard(
                this,
                link
            )
        }
        // share button
        findViewById<FrameLayout>(R.id.layoutShare).setOnClickListener {
            ShareUtils.shareText(
                this,
                link
            )
        }
        // open link button
        findViewById<FrameLayout>(R.id.layoutOpen).setOnClickListener {
            // Tries a VIEW intent with a YouTube referrer extra; if startActivity throws, for
            // example because no app handles the URI, ShareUtils.openLink is used instead.
            try {
                val uri = Uri.parse(link)
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = uri
                intent.putExtra(
                    Intent.EXTRA_REFERRER,
                    Uri.parse("android-app://com.google.android.youtube")
                )
                startActivity(intent)
            } catch (e: Exception) {
                ShareUtils.openLink(this, link)
            }
        }
        // backpress
        findViewById<ImageView>(R.id.backButton).setOnClickListener { v: View? ->
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When an interstitial was stored, finishing waits for the ads manager's callback; otherwise
     * the activity finishes at once. Both paths return RESULT_OK with an empty intent.
     */
    override fun onBackPressed() {
        if (::interstitialAd.isInitialized) {
            val admobAdsManager = AdmobAdsManager.getInstance()
            admobAdsManager.showInterstitialAd(
                this,
                interstitialAd
            ) {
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
     * Assigned in onCreate before any click listener can read it.
     */
    lateinit var plainText: PlainText

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
