/*
 * Shows the text of a scanned Twitter code with its scan date and time, and lets the user share
 * it, copy it or open it. onCreate reads the record either as JSON from the history list or as a
 * serialized object, strips the markup from its text, and wires every button to that plain string.
 * Ad visibility comes from a saved "remove_ads" flag, the network state and LiveData in the shared
 * QrCodeViewModel. observeSubscriptions writes that flag and posts the price text that the
 * observer in showRemoveAdsDialog paints. Back navigation shows a loaded interstitial first when
 * one exists, then finishes with RESULT_OK.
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
import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import timber.log.Timber
import java.text.SimpleDateFormat
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TwitterResultActivity : AppCompatActivity() {

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_twitter_result)
        // Registers the SKU observer first, but the preference read below is whatever was stored
        // earlier, so ads hidden here reflect the last saved state until the observer posts to
        // adsLoaded.
        observeSubscriptions()
        val sharedPreferences = getSharedPreferences("MySubPref",
            Context.MODE_PRIVATE
        )
        // getBoolean falls back to false when the key was never written, so a first launch shows
        // both the native ad frame and the premium button.
        val subscription = sharedPreferences?.getBoolean("remove_ads",false)!!
        if (subscription){
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility = View.GONE

        }
        // Being offline hides only the ad frame; the premium button stays visible.
        if (!NetworkUtils.isNetworkAvailable(this@TwitterResultActivity)) {
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
        }

        //buy premium btn on click listener
        findViewById<ConstraintLayout>(ViewIds.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        //start fixed native ads
        mainViewModel.loadAdSettings()
        mainViewModel.resultScreenBanner.observe(this,{ remoteAdValuesMetaData->
            val show = remoteAdValuesMetaData.toShow
            // The native ad is requested when remote config is off or the remote entry's toShow is
            // true; the frame becomes visible only when the callback reports isLoaded.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || show){

                AdmobAdsManager.getInstance().showNativeAd(
                    this, "",
                    "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID", findViewById(ViewIds.mNativeAd), findViewById(ViewIds.mNativeAdHolder),
                    R.layout.admob_native_default_view, R.layout.native_layout_facebook,
                    false,1
                ) { nativeAd, isLoaded ->
                    if (isLoaded) {
                        findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.VISIBLE
                    } }
            }else{
                findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
            }
        })
        // observeSubscriptions posts into adsLoaded; a true value hides both the ad frame and the
        // premium button and calls removeAdsFromApp.
        mainViewModel.adsLoaded.observe(this,{
            if (it == true){findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility = View.GONE
            AdmobAdsManager.getInstance().removeAdsFromApp()}
        })

        mainViewModel.resultBackPressInterstitial.observe(this,{ remoteAdValuesMetaData->
            val show = remoteAdValuesMetaData.toShow
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || show){
                // The loaded ad is kept in interstitialAd for onBackPressed; until this callback
                // fires, back simply finishes.
                AdmobAdsManager.getInstance().loadInterstitialAd(
                    this,
                    "",
                    "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID",
                    1){
                    interstitialAd = it
                }
            }
        })

        try {
            val sdf = SimpleDateFormat("MM/dd/yyyy")
            // hh is a 12-hour clock and 'a' adds the AM/PM marker; both formats use the device's
            // default locale and time zone on the same modifiedDate.
            val sdfTime = SimpleDateFormat("hh:mm:ss a")
            val formattedDate = sdf.format(BarcodeTypes.helper.modifiedDate)
            val formattedTime = sdfTime.format(BarcodeTypes.helper.modifiedDate)
            findViewById<TextView>(ViewIds.txtDateCreated).text = formattedDate
            findViewById<TextView>(ViewIds.txtTimeOfCreation).text = formattedTime
            val stringData = intent.getStringExtra("StringData")
            val frag = intent.getStringExtra("From")
            // A "From" extra of "HistoryFragment" means the record arrives as JSON in
            // "StringData"; any other value expects a serializable "object" extra. If parsing or
            // the cast throws, the outer catch swallows it, plainText stays unassigned and the
            // text view keeps its layout text.
            if (frag == "HistoryFragment") {
                plainText = Gson().fromJson(stringData, PlainText::class.java)
            } else {
                plainText = intent.getSerializableExtra("object") as PlainText
            }
            // A markup failure is caught here, so the movement method below is still set.
            try {
                val markup = plainText.text
                // API 24 and later need the flags overload. toString drops all spans, so
                // "<b>abc</b>" becomes "abc".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    findViewById<TextView>(ViewIds.txtTwitterUrl).text =
                        Html.fromHtml(markup, Html.FROM_HTML_MODE_LEGACY).toString()
                } else {
                    findViewById<TextView>(ViewIds.txtTwitterUrl).text = Html.fromHtml(markup).toString()
                }
            } catch (ex: Exception) {
                // Do nothing
            }

            // The parsed HTML was kept as plain text, so no link in scanned markup is tappable here.
            findViewById<TextView>(ViewIds.txtTwitterUrl).movementMethod =
                LinkMovementMethod.getInstance()
        } catch (e: Exception) {
        }

        // Read once after setup, so share, copy and open all use this snapshot and never the live
        // view text.
        val txt_result = findViewById<TextView>(ViewIds.txtTwitterUrl).text.toString()

        findViewById<FrameLayout>(ViewIds.btnShare).setOnClickListener {
            ShareUtils.shareText(
                this@TwitterResultActivity, txt_result)
        }
        findViewById<FrameLayout>(ViewIds.btnCopy).setOnClickListener {
            ShareUtils.copyToClipboard(
                this@TwitterResultActivity, txt_result)
        }
        findViewById<FrameLayout>(ViewIds.btnOpen).setOnClickListener {
            try {
                // Uri.parse does not validate its input; the catch runs when startActivity throws,
                // for example when no app can handle the URI. The referrer extra names the Twitter
                // app package.
                val uri: Uri = Uri.parse(txt_result)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                intent.putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.twitter.android"))
                startActivity(intent)
            } catch (e: Exception) {
                if (txt_result.startsWith("http")) {
                    ShareUtils.openLink(this@TwitterResultActivity, txt_result)
                } else {
                    val handle = txt_result.substringAfter("=")
                    ShareUtils.openLink(this@TwitterResultActivity,
                        "https://twitter.com/$handle"
                    )
                }
            }
        }
        findViewById<ImageView>(ViewIds.imgBack).setOnClickListener {
            onBackPressed()
        }
    }
    /**
     * removeAdsDialog is assigned in showRemoveAdsDialog before any of its listeners can run;
     * plainText throws if read before onCreate assigns it.
     */
    private lateinit var removeAdsDialog: AlertDialog
    lateinit var plainText: PlainText
    /**
     * Holds whatever loadInterstitialAd delivered; null means back navigation skips the ad.
     */
    private var interstitialAd: Any? = null

    /**
     * Builds a new dialog on every premium click; any error while building or showing it is
     * swallowed.
     */
    private fun showRemoveAdsDialog() {
        try {
            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            val view = layoutInflater.inflate(R.layout.dialog_remove_ads, null)
            val removeAdsButton = view.findViewById<TextView>(R.id.btnRemoveAds)
            val imgClose = view.findViewById<ImageView>(R.id.imageView2)
            val foregroundColorSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.iconColorActive
                )
            )
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            mainViewModel.message.removeObservers(this)
            // LiveData gives an active new observer its latest value, so the last price posted by
            // observeSubscriptions shows as soon as the dialog opens.
            mainViewModel.message.observe(this, SpanTextObserver<String>(foregroundColorSpan, view))

            imgClose.setOnClickListener {
                removeAdsDialog.dismiss()
            }
            // Dismisses first, then looks up the remove-ads SKU; with no details found, no
            // purchase flow starts.
            removeAdsButton.setOnClickListener {
                removeAdsDialog.dismiss()
                val junk = subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (junk != null) {
                    subscriptionViewModel.makePurchase(this@TwitterResultActivity, junk)
                }
            }
            builder.setView(view)
            removeAdsDialog = builder.create()
            removeAdsDialog.setOnCancelListener {
                removeAdsDialog.dismiss()
            }
            // Returning true consumes every key event, so back only dismisses the dialog and no
            // other key reaches it.
            removeAdsDialog.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    removeAdsDialog.dismiss()
                }
                true
            }
            val backgroundColor = ColorDrawable(Color.TRANSPARENT)
            // InsetDrawable takes pixels, so the transparent border is 25 px on each side whatever
            // the screen density.
            val margin = 25
            val backgroundInsetDrawable = InsetDrawable(backgroundColor, margin)
            removeAdsDialog.window!!.setBackgroundDrawable(backgroundInsetDrawable)
            removeAdsDialog.show()

        } catch (err: Exception) {
        }
    }
    /**
     * Colors the whole posted string with one span and writes it into the dialog's price view that
     * was captured at construction.
     */
    class SpanTextObserver<T>(val foregroundColorSpan: ForegroundColorSpan,val view: View):
        Observer<String> {
        override fun onChanged(t: String?) {
            val spannableString = SpannableStringBuilder(t)
            // The span runs from 0 to the full length, so every character takes the active icon
            // color.
            spannableString.setSpan(foregroundColorSpan, 0, spannableString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            view.findViewById<TextView>(R.id.txtInAppPriceDemo).text = spannableString
        }
    }

    /**
     * For each SKU item, isShowAds turns true if any item reports canPurchase false. The
     * remove-ads SKU also posts its price as currency code, space, formatted price and the
     * one-time-purchase string, for example "USD " + formatted price + suffix. After the loop the
     * flag is stored under "remove_ads", removeAdsFromApp is called and the flag is posted to
     * adsLoaded.
     */
    private fun observeSubscriptions(){
        val skuWitdDetails = subscriptionViewModel.skuDetailsList
        // skuDetailsList may be null, in which case no observer is registered; a null list
        // emission changes nothing.
        skuWitdDetails?.observe(this,{ newdata->
            var isShowAds = false
            newdata?.let {
                for (item in newdata){
                    if (!item.canPurchase){isShowAds = true}
                    when (item.sku) {
                        "year_sub" -> {
                            if (!item.canPurchase){isShowAds = true}

                        }
                        "mon_sub" -> {
                            if (!item.canPurchase){isShowAds = true}
                        }
                        AdsIDs.getRemoveAdsSku() -> {
                            if (!item.canPurchase){isShowAds = true}
                            val introductoryPrice = item.introductoryPrice
                            val finalPriceColored = PriceFormatter.format(item.price)
                            val finalOneTimePrice =
                                item.priceCurrencyCode + " " + finalPriceColored
                            mainViewModel.message.postValue(finalOneTimePrice + getString(R.string.one_time_purchase))
                        }
                    }
                    Log.d(
                        "subscription_item",
                        "Title " + item.title + " Can Purchase: " + item.canPurchase
                    )
                }


                // apply writes the preference asynchronously; the next screen that reads
                // "remove_ads" sees this value.
                val editor = getSharedPreferences(
                    "MySubPref",
                    Context.MODE_PRIVATE
                )?.edit()
                editor?.putBoolean("remove_ads", isShowAds)
                editor?.apply()
                AdmobAdsManager.getInstance().removeAdsFromApp()
                mainViewModel.adsLoaded.postValue(isShowAds)
            }
        })
    }

    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
        super.onPause()

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
    }


    /**
     * With an interstitial stored, the result is set and the activity finished inside the ad
     * callback; without one, both happen at once. Both paths return RESULT_OK with an empty
     * intent.
     */
    override fun onBackPressed() {
        interstitialAd?.let {
            AdmobAdsManager.getInstance().showInterstitialAd(
                this,
                it) {

                val resultIntent = Intent()
                setResult(Activity.RESULT_OK, resultIntent)
                finish()
            }
        }?: run {
            val resultIntent = Intent()
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }
    /**
     * Koin resolves both view models lazily on first access, which happens in observeSubscriptions
     * during onCreate after setContentView.
     */
    val subscriptionViewModel: SubscriptionViewModel by lazy {
        getViewModel<SubscriptionViewModel>()
    }
    val mainViewModel: QrCodeViewModel by lazy {
        getViewModel<QrCodeViewModel>()
    }
}
