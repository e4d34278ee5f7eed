/*
 * Shows one scanned plain-text result with its date and time, and gives buttons to copy, share,
 * email, search and speak that text, plus the ad and remove-ads controls around it. onCreate first
 * calls observeSubscriptions, which stores a "remove_ads" flag in the "MySubPref" preferences and
 * posts a price line to adsViewModel.message and the flag to adsViewModel.adsLoaded. onCreate then
 * reads that stored flag to hide ad views, and observes adsViewModel's banner and interstitial
 * settings. The interstitial loaded there is shown by onBackPressed before the activity finishes
 * with RESULT_OK. The premium button opens showRemoveAdsDialog, whose buy button starts a purchase
 * through subscriptionViewModel.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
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
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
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
import java.text.SimpleDateFormat

class TextResultActivity : AppCompatActivity() {
    private val subscriptionViewModel: SubscriptionViewModel by viewModel()
    private val adsViewModel: QrCodeViewModel by viewModel()

    /**
     * Set only by the loadInterstitialAd callback in onCreate, so it stays uninitialized until an
     * ad has loaded; onBackPressed checks isInitialized before using it.
     */
    private lateinit var interstitialAd: Any

    /**
     * Assigned only inside onCreate's try block, either from JSON or from a serializable extra,
     * depending on the "From" extra.
     */
    lateinit var plainText: PlainText
    /**
     * Replaced each time showRemoveAdsDialog runs; the click listeners read this property when
     * they fire, so they dismiss the most recently created dialog.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Builds a new dialog on every call, and the whole body sits in a try block, so any exception
     * while building means no dialog is shown.
     */
    private fun showRemoveAdsDialog() {
        try {
            val builder = AlertDialog.Builder(this@TextResultActivity)
            val dialogView: View = layoutInflater.inflate(R.layout.dialog_remove_ads, null)

            val btnRemoveAds: TextView = dialogView.findViewById(R.id.btnRemoveAds)
            val imageView2: ImageView = dialogView.findViewById(R.id.imageView2)
            val iconColor = ContextCompat.getColor(this, R.color.iconColorActive)
            val span = ForegroundColorSpan(iconColor)

            // A dialog opened before loses its observer, so only this dialog's view is updated.
            adsViewModel.message.removeObservers(this@TextResultActivity)
            // Fills the dialog's price line with the text that observeSubscriptions posts to
            // message, while this activity is alive and until the dialog opens again.
            adsViewModel.message.observe(this@TextResultActivity, PriceObserver(span, dialogView))

            imageView2.setOnClickListener {
                dialog.dismiss()
            }

            btnRemoveAds.setOnClickListener {
                dialog.dismiss()

                // getSkuDetails can give null, and then nothing is bought; the dialog has already
                // been dismissed either way.
                subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())?.let {
                    subscriptionViewModel.makePurchase(this, it)
                }
            }

            builder.setView(dialogView)
            dialog = builder.create()
            dialog.setOnCancelListener {
                dialog.dismiss()
            }

            // The listener returns true for every key, so the dialog consumes all key events; only
            // Back dismisses it.
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }

            val colorDrawable = ColorDrawable(Color.TRANSPARENT)
            // Insets the transparent background by 25 pixels on each side, so the dialog's layout
            // sits 25 pixels in from the window edges.
            val insetDrawable = InsetDrawable(colorDrawable, 25)
            dialog.window!!.setBackgroundDrawable(insetDrawable)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * When an interstitial has loaded, finishing waits for the ad manager's callback; otherwise it
     * finishes at once. Both paths set RESULT_OK with an empty Intent.
     */
    override fun onBackPressed() {
        if (::interstitialAd.isInitialized) {
            AdmobAdsManager.getInstance().showInterstitialAd(
                this@TextResultActivity,
                interstitialAd
            ) {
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
    @Suppress("DEPRECATION")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text_result)

        // LiveData delivers to observers only once the activity is started, so this observer has
        // not run yet when the flag is read below; that read sees the value stored on an earlier
        // delivery.
        observeSubscriptions()

        val sharedPreferences = getSharedPreferences("MySubPref", MODE_PRIVATE)
        // getBoolean defaults to false, so ads are shown when no flag has been stored yet.
        val isRemoveAdsEnabled = sharedPreferences?.getBoolean("remove_ads", false)!!

        if (isRemoveAdsEnabled) {
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility = View.GONE
        }

        // The listener is attached even when the button was hidden above.
        findViewById<ConstraintLayout>(ViewIds.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        // With no network the native ad container is hidden; the banner observer below can make it
        // visible again if an ad still loads.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
        }

        adsViewModel.loadAdSettings()

        adsViewModel.resultScreenBanner.observe(this@TextResultActivity, {
            val toShow = it.toShow
            // Shows the native ad when remote config is off, or when it is on and toShow is true.
            // For example, isRemoteConfigEnable true with toShow false hides the container.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || toShow) {
                AdmobAdsManager.getInstance().showNativeAd(
                    this@TextResultActivity,
                    "",
                    "YOUR_FB_NATIVE_PLACEMENT_ID",
                    findViewById(ViewIds.mNativeAd),
                    findViewById(ViewIds.mNativeAdHolder),
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    1
                ) { source, isAdLoaded ->
                    if (isAdLoaded) findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.VISIBLE
                }
            } else {
                findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
            }
        })

        // adsLoaded receives the removeAds result from observeSubscriptions; true hides both ad
        // views and tells the ad manager to drop ads.
        adsViewModel.adsLoaded?.observe(this, {
            if (it == true) {
                findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility = View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        })

        adsViewModel.resultBackPressInterstitial.observe(this@TextResultActivity, {
            val toShow = it.toShow
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || toShow) {
                AdmobAdsManager.getInstance().loadInterstitialAd(
                    this@TextResultActivity,
                    "",
                    "YOUR_FB_INTERSTITIAL_PLACEMENT_ID",
                    1
                ) {
                    // This it is the loaded ad passed to the callback, not the settings value from
                    // the outer lambda.
                    interstitialAd = it
                }
            }
        })

        try {
            // The date and time come from BarcodeTypes.helper.modifiedDate, not from the scanned
            // PlainText. Time uses a 12-hour clock with an AM/PM marker.
            val sdf = SimpleDateFormat("MM/dd/yyyy")
            val sdfTime = SimpleDateFormat("hh:mm:ss a")
            findViewById<TextView>(ViewIds.txtDateCreated).text = sdf.format(BarcodeTypes.helper.modifiedDate)
            findViewById<TextView>(ViewIds.txtTimeOfCreation).text = sdfTime.format(BarcodeTypes.helper.modifiedDate)

            // "HistoryFragment" means the text arrives as JSON under "StringData"; any other
            // value, including a missing extra, reads a serializable "object" extra.
            val fromWhichFragment = intent.getStringExtra("From")

            plainText = if (fromWhichFragment == "HistoryFragment") {
                Gson().fromJson(intent.getStringExtra("StringData"), PlainText::class.java)
            } else {
                intent.getSerializableExtra("object") as PlainText
            }

            findViewById<AppCompatTextView>(ViewIds.textContainer).text = plainText.text
            // ScrollingMovementMethod lets the text view scroll long text inside its own bounds.
            findViewById<AppCompatTextView>(ViewIds.textContainer).movementMethod = ScrollingMovementMethod()
            // The outer scroll view takes touches back; the text view keeps its own scrolling
            findViewById<NestedScrollView>(ViewIds.scrollView).setOnTouchListener { v, _ ->
                findViewById<AppCompatTextView>(ViewIds.textContainer).parent
                    .requestDisallowInterceptTouchEvent(false)
                return@setOnTouchListener false
            }

            // Touching the text asks its parent not to intercept, so the drag scrolls the text
            // rather than the outer view; returning false leaves the event to the text view.
            findViewById<AppCompatTextView>(ViewIds.textContainer).setOnTouchListener { v, _ ->
                findViewById<AppCompatTextView>(ViewIds.textContainer).parent
                    .requestDisallowInterceptTouchEvent(true)
                return@setOnTouchListener false
            }
        } catch (e: Exception) {
        }

        // Read once, after the try block; the buttons below all use this snapshot. If the try
        // failed before the text was set, content is whatever text the layout already held.
        val content = findViewById<AppCompatTextView>(ViewIds.textContainer).text.toString()

        findViewById<FrameLayout>(ViewIds.btnCopy).setOnClickListener {
            ShareUtils.copyToClipboard(this@TextResultActivity, content)
        }

        findViewById<FrameLayout>(ViewIds.btnShare).setOnClickListener {
            ShareUtils.shareText(this@TextResultActivity, content, "")
        }

        findViewById<FrameLayout>(ViewIds.btnEmail).setOnClickListener {
            ShareUtils.sendEmail(this@TextResultActivity, "", "", content)
        }

        findViewById<FrameLayout>(ViewIds.btnSearch).setOnClickListener {
            ShareUtils.searchOnWeb(this@TextResultActivity, content)
        }

        findViewById<FrameLayout>(ViewIds.btnSpeak).setOnClickListener {
            ShareUtils.speakText(this@TextResultActivity, content)
        }

        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Turns the SKU list into the stored remove-ads flag and the dialog's price line, and runs
     * again on every new list the view model posts.
     */
    private fun observeSubscriptions() {
        subscriptionViewModel.skuDetailsList?.observe(this, { subscriptions ->
            subscriptions?.let {
                var removeAds = false
                // removeAds becomes true as soon as any item has canPurchase false and stays true
                // for the rest of the list. Example: year_sub purchasable and mon_sub not gives
                // true.
                it.forEach { subscription ->
                    if (!subscription.canPurchase) {
                        removeAds = true
                    }
                    when (subscription.sku) {
                        "year_sub" -> {
                            if (!subscription.canPurchase) {
                                removeAds = true
                            }
                        }

                        "mon_sub" -> {
                            if (!subscription.canPurchase) {
                                removeAds = true
                            }
                        }

                        // For the remove-ads SKU the price line is built as currency code, a
                        // space, the formatted price, then the one_time_purchase string, and it is
                        // posted to message, which fills the dialog.
                        AdsIDs.getRemoveAdsSku() -> {
                            if (!subscription.canPurchase) {
                                removeAds = true
                            }
                            val introPriceAmountMicros =
                                subscription.introductoryPrice
                            val priceAmount =
                                PriceFormatter.format(subscription.price)
                            val priceWithCurrency =
                                (subscription.priceCurrencyCode + " " + priceAmount)
                            adsViewModel.message.value =
                                priceWithCurrency + getString(R.string.one_time_purchase)
                        }
                    }

                    Log.d(
                        "subscription_item",
                        "Title ${subscription.title} Can Purchase: ${subscription.canPurchase}"
                    )
                }
                // Each delivery overwrites the stored flag with the result for the current list;
                // apply saves it asynchronously.
                val editor = getSharedPreferences(
                    "MySubPref",
                    MODE_PRIVATE
                )?.edit()
                editor?.putBoolean("remove_ads", removeAds)
                editor?.apply()
                AdmobAdsManager.getInstance().removeAdsFromApp()
                // Posting the flag here triggers the adsLoaded observer in onCreate, which hides
                // the ad views when it is true.
                adsViewModel.adsLoaded.value = removeAds
            }
        })
    }
}
