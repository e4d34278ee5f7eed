/*
 * Shows one scanned Instagram link with the date and time it was created, and lets the user copy,
 * share or open it. onCreate gets the PlainText in one of two ways: from a JSON string when opened
 * from history, or from a serializable extra otherwise. It strips any HTML from the text, and
 * every button works on that resulting string. Ad and subscription state pass through two view
 * models: observeSubscriptionSkus writes the "remove_ads" preference and adsLoaded, which onCreate
 * observes to hide the ad views, while the price message reaches the remove-ads dialog through
 * PriceObserver. A preloaded interstitial is kept so that back navigation can show it before
 * finishing with RESULT_OK.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.app.Activity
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
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetails
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat
import org.koin.androidx.viewmodel.ext.android.getViewModel

class InstagramResultActivity : AppCompatActivity() {
    /**
     * Resolved lazily through Koin on first access, which happens in onCreate when
     * observeSubscriptionSkus runs.
     */
    private val appViewModel: QrCodeViewModel by lazy { getViewModel(null, QrCodeViewModel::class, null) }
    private val subscriptionViewModel: SubscriptionViewModel by lazy { getViewModel(null, SubscriptionViewModel::class, null) }

    /**
     * Assigned in onCreate from the launching intent; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var plainText: PlainText

    /**
     * Reassigned each time showRemoveAdsDialog builds a dialog, so the close, purchase, cancel and
     * key listeners all act on the most recently built one.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Holds whatever loadInterstitialAd hands back and is passed unchanged to showInterstitialAd;
     * null means back navigation finishes at once.
     */
    private var interstitialAd: Any? = null

    /**
     * Builds and shows a fresh remove-ads dialog on every tap of the premium button. Any exception
     * while inflating, wiring or showing is swallowed, so a failure simply leaves no dialog on
     * screen.
     */
    private fun showRemoveAdsDialog() {
        try {
            val builder = AlertDialog.Builder(this@InstagramResultActivity)
            val inflater = layoutInflater
            val dialogLayout: View = inflater.inflate(R.layout.dialog_remove_ads, null)
            val btnRemoveAds: TextView = dialogLayout.findViewById<TextView>(R.id.btnRemoveAds)
            val imgViewClose: ImageView = dialogLayout.findViewById<ImageView>(R.id.imageView2)
            val foregroundColorSpan =
                ForegroundColorSpan(ContextCompat.getColor(this, R.color.iconColorActive))
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            appViewModel.message.removeObservers(this)
            appViewModel.message.observe(
                this,
                PriceObserver(foregroundColorSpan, dialogLayout)
            )
            imgViewClose.setOnClickListener {
                dialog.dismiss()
            }
            // Dismisses first, then starts the purchase only if the SKU details have already
            // loaded; with null details the tap does nothing more.
            btnRemoveAds.setOnClickListener {
                dialog.dismiss()
                val skuDetails: AugmentedSkuDetails? =
                    subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (skuDetails != null) {
                    subscriptionViewModel.makePurchase(this, skuDetails)
                }

            }
            builder.setView(dialogLayout)
            dialog = builder.create()
            dialog.setOnCancelListener { dialog.dismiss() }
            // Returning true consumes every key event, so the dialog receives no key at all and
            // back only dismisses it.
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }
            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            // A 25-pixel inset around a transparent background keeps the dialog's own layout away
            // from the window edges.
            val insetDrawable = InsetDrawable(colorDrawable, 25)
            // If the dialog has no window, the method returns without showing anything.
            val window = dialog.window ?: return
            window.setBackgroundDrawable(insetDrawable)
            dialog.show()


        } catch (ignored: Exception) {
        }
    }

    /**
     * removeAds ends up true as soon as any SKU in the list reports canPurchase false. For the
     * remove-ads SKU it also builds the dialog's price message: currency code "USD" and a
     * formatted price "4.99" give "USD 4.99" followed by the one_time_purchase string.
     */
    private fun observeSubscriptionSkus() {
        val subsObserver: Observer<List<AugmentedSkuDetails>> =
            Observer { augmentedSkuDetailsList ->
                if (augmentedSkuDetailsList != null) {
                    // Any SKU that can no longer be purchased means it is already owned
                    var removeAds = false
                    for (index in augmentedSkuDetailsList.indices) {
                        val augmentedSkuDetails = augmentedSkuDetailsList[index]
                        if (!augmentedSkuDetails.canPurchase) {
                            removeAds = true
                        }
                        when (augmentedSkuDetails.sku) {
                            "year_sub" -> {
                                if (!augmentedSkuDetails.canPurchase) {
                                    removeAds = true
                                }
                            }
                            "mon_sub" -> {
                                if (!augmentedSkuDetails.canPurchase) {
                                    removeAds = true
                                }
                            }
                            AdsIDs.getRemoveAdsSku() -> {
                                if (!augmentedSkuDetails.canPurchase) {
                                    removeAds = true
                                }
                                val priceText: String
                                val introductoryPrice = augmentedSkuDetails.introductoryPrice
                                priceText = PriceFormatter.format(augmentedSkuDetails.price)
                                val message =
                                    augmentedSkuDetails.priceCurrencyCode + " " + priceText
                                appViewModel.message.value = message + getString(R.string.one_time_purchase)
                            }
                        }
                        Log.d(
                            "subscription_item",
                            "Title " + augmentedSkuDetails.title.toString() + " Can Purchase: " + augmentedSkuDetails.canPurchase
                        )
                    }
                    // Storing the flag lets onCreate hide the ad views on a later launch before
                    // the SKU list has arrived.
                    val mySubPref = getSharedPreferences("MySubPref", MODE_PRIVATE)
                    val edit = mySubPref?.edit()
                    edit?.putBoolean("remove_ads", removeAds)
                    edit?.apply()
                    AdmobAdsManager.getInstance().removeAdsFromApp()
                    // Setting adsLoaded triggers the observer registered in onCreate, which hides
                    // the ad container and premium button while this screen is open.
                    appViewModel.adsLoaded.value = removeAds

                }
            }
        // If getSkuDetailsList returns null, no observer is registered and the stored preference
        // keeps its previous value.
        subscriptionViewModel.getSkuDetailsList()?.observe(this, subsObserver)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Finishes with RESULT_OK in both branches; when an interstitial is held, finishing waits for
     * the callback passed to showInterstitialAd.
     */
    override fun onBackPressed() {
        val ad = interstitialAd
        if (ad != null) {

            AdmobAdsManager.getInstance().showInterstitialAd(this, ad) {
                val intent = Intent()
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        } else {

            val intent = Intent()
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instagram_result)


        // LiveData delivers to observers only once the activity is started, so the preference read
        // below sees the value stored on an earlier run, not the one this observer will write.
        observeSubscriptionSkus()

        val userData = getSharedPreferences("MySubPref", MODE_PRIVATE)
        val removeAds = userData.getBoolean("remove_ads", false)
        if(removeAds) {
            val ad_container: FrameLayout = findViewById<FrameLayout>(ViewIds.mNativeAd)
            ad_container.setVisibility(View.GONE)
            val remove_btn: ConstraintLayout = findViewById<ConstraintLayout>(ViewIds.btnPremium)
            remove_btn.setVisibility(View.GONE)

        }

        (findViewById<ConstraintLayout>(ViewIds.btnPremium)).setOnClickListener{
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        // Without a network the native ad container starts hidden; the banner observer below can
        // still make it visible if an ad does load.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            val ad_container: FrameLayout = findViewById<FrameLayout>(ViewIds.mNativeAd)
            ad_container.setVisibility(View.GONE)
        }
        appViewModel.loadAdSettings()

        appViewModel.resultScreenBanner.observe(this) { showResultScreenBanner ->
            val toShow = showResultScreenBanner.toShow
            // The native ad is requested when remote config is disabled or the setting asks for
            // it, and its container is shown only once the callback reports adLoaded.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || toShow) {
                AdmobAdsManager.getInstance().showNativeAd(
                    this,
                    "",
                    "YOUR_FB_NATIVE_PLACEMENT_ID",
                    findViewById<FrameLayout>(ViewIds.mNativeAd),
                    findViewById<ShimmerFrameLayout>(ViewIds.mNativeAdHolder),
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    1
                ) { _, adLoaded ->
                    if (adLoaded) {
                        findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.VISIBLE
                    }

                }
            } else {
                findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
            }
        }

        appViewModel.adsLoaded?.observe(this) { adsLoaded ->
            if (adsLoaded == true) {
                val ad_container: FrameLayout = findViewById<FrameLayout>(ViewIds.mNativeAd)
                ad_container.setVisibility(View.GONE)
                val remove_btn: ConstraintLayout = findViewById<ConstraintLayout>(ViewIds.btnPremium)
                remove_btn.setVisibility(View.GONE)
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        }

        // The interstitial is only preloaded here and is shown later from onBackPressed.
        appViewModel.resultBackPressInterstitial.observe(this) { showInterstitialAd ->
            val toShow = showInterstitialAd.toShow
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || toShow) {
                AdmobAdsManager.getInstance().loadInterstitialAd(
                    this,
                    "",
                    "YOUR_FB_INTERSTITIAL_PLACEMENT_ID",
                    1
                ) { loadedAd ->
                    interstitialAd = loadedAd
                }
            }
        }


        // Both formats read the same modifiedDate: the date pattern puts the month first with
        // two-digit padding, and the time pattern uses the 12-hour clock followed by the AM/PM
        // marker.
        val dateFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy")
        val timeFormat: DateFormat = SimpleDateFormat("hh:mm:ss a")
        val tvDate = findViewById<TextView>(ViewIds.txtDateCreated)
        val tvTime = findViewById<TextView>(ViewIds.txtTimeOfCreation)
        tvDate.setText(dateFormat.format(BarcodeTypes.helper.modifiedDate))
        tvTime.setText(timeFormat.format(BarcodeTypes.helper.modifiedDate))
        // A caller other than history must put a serializable PlainText under "object", or the
        // cast throws and onCreate fails.
        plainText =
            if (intent.getStringExtra("From") == "HistoryFragment") {
                Gson().fromJson(
                    intent.getStringExtra("StringData"),
                    PlainText::class.java
                )
            } else {
                intent.getSerializableExtra("object") as PlainText
            }
        try {
            // Only the markup's text is kept; its links are dropped, so none can hide its target.
            val body = plainText.text
            // Both branches flatten the markup to plain text; the API check only chooses between
            // the flag-taking call and the older single-argument one. If parsing throws, the view
            // keeps the text from its layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(ViewIds.txtInstagramUrl).setText(
                    Html.fromHtml(
                        body,
                        Html.FROM_HTML_MODE_LEGACY
                    ).toString()
                )
            } else {
                findViewById<TextView>(ViewIds.txtInstagramUrl).setText(Html.fromHtml(body).toString())
            }
        } catch (ignore: Exception) {
        }
        findViewById<TextView>(ViewIds.txtInstagramUrl).setMovementMethod(LinkMovementMethod.getInstance())
        // Read once after parsing, so copy, share and open all use this displayed plain text
        // rather than plainText.text.
        val link = findViewById<TextView>(ViewIds.txtInstagramUrl).text.toString()
        findViewById<FrameLayout>(ViewIds.btnCopy).setOnClickListener(View.OnClickListener {
            ShareUtils.copyToClipboard(this@InstagramResultActivity, link)
        })
        findViewById<FrameLayout>(ViewIds.btnShare).setOnClickListener {
            ShareUtils.shareText(
                this@InstagramResultActivity,
                link
            )
        }
        findViewById<FrameLayout>(ViewIds.btnOpenInstagram).setOnClickListener(View.OnClickListener {
            try {
                // If no app can handle the view intent, startActivity throws and the catch falls
                // back to ShareUtils.openLink with the same string.
                val openURL = Intent(Intent.ACTION_VIEW)
                openURL.data = Uri.parse(link)
                openURL.putExtra(
                    Intent.EXTRA_REFERRER,
                    Uri.parse("android-app://com.instagram.android")
                )
                startActivity(openURL)
            } catch (e: Exception) {
                ShareUtils.openLink(this@InstagramResultActivity, link)
            }
        })
        // The back arrow goes through onBackPressed, so it follows the same
        // interstitial-then-finish path as the system back button.
        findViewById<ImageView>(ViewIds.imgBack).setOnClickListener(View.OnClickListener { onBackPressed() })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }


}
