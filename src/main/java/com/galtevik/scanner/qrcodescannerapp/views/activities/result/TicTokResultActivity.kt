/*
 * Shows one scanned item of the TicTok kind: it reads a PlainText from either a JSON extra or a
 * Serializable extra, strips its HTML, and gives share, copy and open buttons that all act on that
 * rendered string. It also keeps the ads in step with purchases. observeSubscriptions turns the
 * store's product list into a stored remove_ads flag, a price message and the adsLoaded value, and
 * the observers set up in onCreate use these to hide the ad views. Remote ad settings decide
 * whether a native ad is shown and whether an interstitial is loaded, and onBackPressed shows that
 * interstitial, if one has arrived, before finishing.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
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
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetails
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import timber.log.Timber

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.text.SimpleDateFormat

class TicTokResultActivity : AppCompatActivity() {

    /**
     * Both view models are resolved lazily through Koin, so the first access in onCreate creates
     * or fetches them.
     */
    val subscriptionManager: SubscriptionViewModel by viewModel()
    val mainViewModel: QrCodeViewModel by viewModel()
    /**
     * Holds whatever loadInterstitialAd hands back in its callback. It stays null until that
     * callback runs, which decides the path taken in onBackPressed.
     */
    private var interstitialAd: Any? = null
    /**
     * This is assigned only inside showRemoveAdsDialog. The click, cancel and key listeners read
     * it when they fire, and by then it has been set.
     */
    private lateinit var dialog: AlertDialog
    /**
     * This is set only when parsing in onCreate succeeds. Reading it after a failed parse throws
     * UninitializedPropertyAccessException.
     */
    lateinit var plainText: PlainText


    /**
     * Builds and shows the purchase dialog each time the premium button is tapped. Any exception
     * while building it is swallowed, so a failure simply shows no dialog.
     */
    private fun showRemoveAdsDialog() {
        try {
            val builder = AlertDialog.Builder(this@TicTokResultActivity)
            val inflater = layoutInflater
            val view: View =
                inflater.inflate(R.layout.dialog_remove_ads, null)
            val btnRemoveAds =
                view.findViewById<TextView>(R.id.btnRemoveAds)
            val imgClose =
                view.findViewById<ImageView>(R.id.imageView2)
            val priceSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.iconColorActive
                )
            )
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            mainViewModel.message.removeObservers(this)
            // observeSubscriptions writes the price into message. Because LiveData hands an
            // already-set value to a new observer, a price that arrived earlier fills the dialog
            // straight away.
            mainViewModel.message.observe(this, object : Observer<String?> {
                override fun onChanged(message: String?) {
                    val spannable = SpannableStringBuilder(message)
                    // The colour span runs from index 0 to the message length, so the whole price
                    // line, including the one-time-purchase suffix, takes the active icon colour.
                    spannable.setSpan(
                        priceSpan,
                        0,
                        message!!.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    view.findViewById<TextView>(R.id.txtInAppPriceDemo)
                        .text = spannable
                }
            })
            imgClose.setOnClickListener(View.OnClickListener { dialog.dismiss() })
            btnRemoveAds.setOnClickListener(View.OnClickListener {
                dialog.dismiss()
                // If the store has no details for the remove-ads SKU, the dialog still closes but
                // no purchase flow starts.
                val skuDetails = subscriptionManager.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (skuDetails != null) {
                    subscriptionManager.makePurchase(this@TicTokResultActivity, skuDetails)
                }
            })
            builder.setView(view)
            dialog = builder.create()
            dialog.setOnCancelListener { dialog.dismiss() }
            // The listener returns true for every key, so the dialog consumes all key events, and
            // only the back key closes it.
            dialog.setOnKeyListener(DialogInterface.OnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            })
            val backgroundDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
            // The transparent background is inset by 25 pixels on each side, so the dialog's own
            // layout shows with a margin from the window edges.
            val insetDrawable: Drawable = InsetDrawable(backgroundDrawable, 25)
            dialog.window!!.setBackgroundDrawable(insetDrawable)
            dialog.show()
        } catch (localException: Exception) {
        }
    }

    /**
     * Turns each non-null product list into the app's ad-free state. The result is stored in
     * MySubPref for the next launch and pushed to adsLoaded for the observer in onCreate.
     */
    private fun observeSubscriptions() {
        //subscription
        subscriptionManager.skuDetailsList?.observe(this@TicTokResultActivity, object
            : Observer<List<AugmentedSkuDetails>?> {
            override fun onChanged(mSkuDetailsList: List<AugmentedSkuDetails>?) {
                if (mSkuDetailsList != null) {
                    var hasSubscription = false
                    for (it in mSkuDetailsList) {
                        // Any product that can no longer be bought, whatever its SKU, marks the
                        // user as ad-free. One owned item is enough.
                        if (!it.canPurchase) {
                            hasSubscription = true
                        }
                        if (it.sku == "year_sub") {
                            if (!it.canPurchase) {
                                hasSubscription = true
                            }
                        } else if (it.sku == "mon_sub") {
                            if (!it.canPurchase) {
                                hasSubscription = true
                            }
                        } else if (it.sku == AdsIDs.getRemoveAdsSku()) {
                            val introductoryPrice = it.introductoryPrice
                            if (!it.canPurchase) hasSubscription = true
                            val priceAmount1 = PriceFormatter.format(it.price)
                            val priceCurrency1 = it.priceCurrencyCode
                            // For example, if the currency code is "USD" and PriceFormatter
                            // returns "4.99", the message becomes "USD 4.99" followed by the
                            // one_time_purchase string.
                            var inAppPrice = "$priceCurrency1 $priceAmount1"
                            inAppPrice += (getString(R.string.one_time_purchase))
                            mainViewModel.message.setValue(inAppPrice)
                        }
                        Log.d(
                            "subscription_item",
                            "Title " + it.title + " Can Purchase: " + it.canPurchase
                        )
                    }
                    // The stored remove_ads flag is what onCreate reads before any product list
                    // arrives. Each list overwrites it, so a list with every item purchasable
                    // resets it to false.
                    val sharedPref = getSharedPreferences(
                        "MySubPref", MODE_PRIVATE
                    )
                    val editor = sharedPref?.edit()
                    editor?.putBoolean("remove_ads", hasSubscription)
                    editor?.apply()
                    AdmobAdsManager.getInstance().removeAdsFromApp()
                    mainViewModel.adsLoaded.setValue(hasSubscription)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The back button in the layout also routes here. The result is always RESULT_OK with an empty
     * Intent. With an ad loaded, finishing waits for the manager to run the lambda.
     */
    override fun onBackPressed() {
        if (interstitialAd != null) {
            AdmobAdsManager.getInstance().showInterstitialAd(
                this, interstitialAd!!
            ) {
                val data = Intent()
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        } else {
            val data = Intent()
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The API level is captured once and used below to choose which Html.fromHtml overload to
        // call.
        val sdk = Build.VERSION.SDK_INT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tic_tok_result)
        //in app billing
        observeSubscriptions()
        val sharedPref = getSharedPreferences(
            "MySubPref", MODE_PRIVATE
        )
        // This defaults to false when no list has ever been stored, so ads and the premium button
        // stay visible on a first launch.
        val isAdFree = sharedPref.getBoolean("remove_ads", false)
        if (isAdFree) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility =
                View.GONE
            findViewById<ConstraintLayout>(R.id.btnPremium).visibility =
                View.GONE
        }
        findViewById<ConstraintLayout>(R.id.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }
        //checkInternet
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
        }

        mainViewModel.loadAdSettings()
        mainViewModel.resultScreenBanner
            .observe(this@TicTokResultActivity, object : Observer<RemoteAdValuesMetaData?> {
                // The native ad is requested when remote config is off or this placement's toShow
                // is true. Its frame becomes visible only when the callback reports success.
                override fun onChanged(metaData: RemoteAdValuesMetaData?) {
                    val isAdEnable: Boolean = metaData!!.toShow
                    if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || isAdEnable) {
                        AdmobAdsManager.getInstance().showNativeAd(
                            this@TicTokResultActivity,
                            "",
                            "YOUR_FB_NATIVE_PLACEMENT_ID",
                            findViewById<FrameLayout>(R.id.mNativeAd),
                            findViewById<ShimmerFrameLayout>(R.id.mNativeAdHolder),
                            R.layout.admob_native_default_view,
                            R.layout.native_layout_facebook,
                            false,
                            1
                        ) { _, status ->
                            if (status) findViewById<FrameLayout>(
                                R.id.mNativeAd
                            ).visibility =
                                View.VISIBLE
                        }
                    } else {
                        findViewById<FrameLayout>(R.id.mNativeAd).visibility =
                            View.GONE
                    }
                }
            })
        mainViewModel.adsLoaded?.observe(this@TicTokResultActivity, object
            : Observer<Boolean?> {
            // Only an explicit true hides the ad views. A false or null value leaves them as they
            // are.
            override fun onChanged(isRemove: Boolean?) {
                if (isRemove == true) {
                    findViewById<FrameLayout>(R.id.mNativeAd).visibility =
                        View.GONE
                    findViewById<ConstraintLayout>(
                        R.id.btnPremium
                    ).visibility = View.GONE
                    AdmobAdsManager.getInstance().removeAdsFromApp()
                }
            }
        })
        mainViewModel.resultBackPressInterstitial.observe(this@TicTokResultActivity, object
            : Observer<RemoteAdValuesMetaData?> {
            // An interstitial is loaded under the same rule as the banner. Storing the result here
            // is what lets onBackPressed show it.
            override fun onChanged(metaData: RemoteAdValuesMetaData?) {
                val showAdRemoteConfigValue: Boolean = metaData!!.toShow
                if (!AdmobAdsManager.getInstance()
                        .isRemoteConfigEnable || showAdRemoteConfigValue
                ) {
                    AdmobAdsManager.getInstance().loadInterstitialAd(
                        this@TicTokResultActivity, "", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID", 1
                    ) { ad ->
                        interstitialAd = ad
                    }
                }
            }
        })
        try {
            // Both labels format the same modifiedDate from the shared BarcodeTypes.helper: one as
            // month/day/year, the other as a 12-hour clock with an AM/PM marker.
            val dateFormat = SimpleDateFormat("MM/dd/yyyy")
            val timeFormat = SimpleDateFormat("hh:mm:ss a")
            findViewById<TextView>(R.id.txtDateCreated).text =
                dateFormat.format(BarcodeTypes.helper.modifiedDate)
            findViewById<TextView>(R.id.txtTimeOfCreation).text =
                timeFormat.format(BarcodeTypes.helper.modifiedDate)
            var parsedText: PlainText?
            if (intent.getStringExtra("From") == "HistoryFragment") {
                val json = intent.getStringExtra("StringData")
                parsedText = Gson().fromJson(json, PlainText::class.java)
            } else {
                parsedText = intent.getSerializableExtra("object") as PlainText
            }
            // If either source yields null, this throws into the outer catch. plainText then stays
            // unset and the text view keeps its layout text.
            plainText = parsedText!!
            try {
                var markup = plainText.text
                // The tags are parsed and then dropped by toString. For example, "<b>a &amp;
                // b</b>" is displayed as "a & b". API 24 and above use the legacy-mode overload.
                if (sdk >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(R.id.txtTicTokUrl).text =
                        Html.fromHtml(markup, Html.FROM_HTML_MODE_LEGACY).toString()
                } else findViewById<TextView>(R.id.txtTicTokUrl).text =
                    Html.fromHtml(markup).toString()
            } catch (ignored: Exception) {
            }
            try {
                // fromHtml's result is kept as plain text, so no link in scanned markup is tappable.
                findViewById<TextView>(R.id.txtTicTokUrl).movementMethod = LinkMovementMethod.getInstance()
                try {
                    val markup = plainText.text
                    if (sdk >= Build.VERSION_CODES.N) {
                        findViewById<TextView>(R.id.txtTicTokUrl).text =
                            Html.fromHtml(markup, Html.FROM_HTML_MODE_LEGACY).toString()
                    } else findViewById<TextView>(R.id.txtTicTokUrl).text =
                        Html.fromHtml(markup).toString()
                } catch (ignored: Exception) {
                }
                findViewById<TextView>(R.id.txtTicTokUrl).movementMethod = LinkMovementMethod.getInstance()
            } catch (ignored: Exception) {
            }
        } catch (ignored: Exception) {
        }
        // The displayed text is read once here. Share, copy and open all use this snapshot, which
        // is the layout's own text if parsing failed.
        val text = findViewById<TextView>(R.id.txtTicTokUrl).text.toString()
        findViewById<FrameLayout>(R.id.btnShare).setOnClickListener {
            ShareUtils.shareText(this, text)
        }
        findViewById<FrameLayout>(R.id.btnCopy).setOnClickListener {
            ShareUtils.copyToClipboard(this, text)
        }
        // The back icon goes through onBackPressed, so it follows the same
        // interstitial-then-finish path as the system back key.
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        // The text is tried as a VIEW URI with an android-app referrer attached. If no activity
        // accepts it or parsing throws, ShareUtils.openLink gets the same text instead.
        findViewById<FrameLayout>(R.id.btnOpen).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(text)
                intent.putExtra(
                    Intent.EXTRA_REFERRER,
                    Uri.parse("android-app://com.zhiliaoapp.musically")
                )
                startActivity(intent)
            } catch (e: Exception) {
                ShareUtils.openLink(this, text)
            }
        }
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * Adds nothing beyond the superclass. The observers registered with this activity as owner
     * pause and resume with its lifecycle without further code.
     */
    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
