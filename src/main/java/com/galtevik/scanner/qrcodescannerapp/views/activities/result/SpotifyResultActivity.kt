/*
 * Shows one scanned Spotify item (its name, artist and the scan date and time) and offers actions
 * that open, search, copy, share or save a "spotify:search:" query built from the name and artist.
 * onCreate reads the item from the launching intent, ties the ad slot and premium button to the
 * view models' LiveData, and registers the click listeners. Subscription state flows from
 * subscriptionViewModel's SKU list into the "remove_ads" preference and mainViewModel.adsLoaded,
 * which hides the ad slot and premium button. The remove-ads dialog observes mainViewModel.message
 * to show the price text that observeSubscriptions posts.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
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
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Spotify
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

import org.koin.androidx.viewmodel.ext.android.viewModel

import timber.log.Timber
import java.text.SimpleDateFormat

@Suppress(
    "NAME_SHADOWING", "DEPRECATION", "UNUSED_VARIABLE", "UNCHECKED_CAST",
    "SENSELESS_COMPARISON"
)
class SpotifyResultActivity : AppCompatActivity() {

    /**
     * Reassigned on every showRemoveAdsDialog call. The dismiss handlers read it through the
     * activity, so they act on the most recently created dialog.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Set inside onCreate's try block, from either the history JSON or the serialized extra.
     */
    lateinit var spotify: Spotify
    /**
     * Typed Any and assigned only from the loadInterstitialAd callback. onBackPressed checks
     * isInitialized, so if that callback never runs, back closes the screen directly.
     */
    private lateinit var interstitialAd: Any

    val subscriptionViewModel: SubscriptionViewModel by viewModel()

    val mainViewModel: QrCodeViewModel by viewModel()

    /**
     * Colours the whole posted string, from 0 to t.length, and writes it into txtInAppPriceDemo of
     * the given dialog view. With INCLUSIVE_INCLUSIVE, text inserted at either end would also take
     * the colour.
     */
    private class InAppPriceObserver(
        private val span: ForegroundColorSpan,
        private val view: View
    ) : Observer<String> {
        override fun onChanged(t: String) {
            val inAppPriceSpan = SpannableStringBuilder(t)
            inAppPriceSpan.setSpan(
                span,
                0,
                t.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            view.findViewById<TextView>(R.id.txtInAppPriceDemo).text = inAppPriceSpan
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spotify_result)

        /**
         * Subscription Code.....
         */
        observeSubscriptions()
        // The cached flag is read before any SKU list arrives, so a value stored on an earlier run
        // hides the ad slot and premium button at once. observeSubscriptions overwrites it later.
        val myPrefs = getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
        val getSub = myPrefs.getBoolean("remove_ads", false)
        if (getSub) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btnPremium).visibility = View.GONE
        }

        findViewById<ConstraintLayout>(R.id.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        /**
         * Hide the native ad when there is no connection....
         */
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
        }



        mainViewModel.loadAdSettings()


        mainViewModel.resultScreenBanner.observe(this) { metaData ->

            if (AdmobAdsManager.getInstance().isRemoteConfigEnable && !metaData.toShow) {
                findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
            } else {
                AdmobAdsManager.getInstance().showNativeAd(
                    this, "",
                    "YOUR_FACEBOOK_NATIVE_PLACEMENT_ID", findViewById<FrameLayout>(R.id.mNativeAd),
                    findViewById<ShimmerFrameLayout>(R.id.mNativeAdHolder), R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook, false, 1
                ) { adType, loaded ->

                    if (loaded) {
                        findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.VISIBLE
                    }
                }
            }
        }



        // observeSubscriptions posts true here when any SKU item cannot be purchased. A false
        // value changes nothing, so slots hidden earlier stay hidden.
        mainViewModel.adsLoaded?.observe(this) {
            if (it == true) {
                findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.btnPremium).visibility = View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        }



        // Same gating as the banner: the interstitial is requested unless remote config is enabled
        // and toShow is false. The result is kept for onBackPressed.
        mainViewModel.resultBackPressInterstitial.observe(this) { metaData ->

            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || metaData.toShow) {
                AdmobAdsManager.getInstance().loadInterstitialAd(
                    this,
                    "",
                    "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID", 1
                ) { interstitialAd ->
                    this.interstitialAd = interstitialAd
                }
            }
        }


        /** Show the creation date and time and the scanned Spotify item  */
        try {
            // Both texts format the shared BarcodeTypes.helper.modifiedDate, not a value from the
            // intent. The time uses a 12-hour clock with a marker, so 14:05:09 shows as "02:05:09
            // PM".
            val dateFormat = SimpleDateFormat("MM/dd/yyyy")
            val formatTime = SimpleDateFormat("hh:mm:ss a")
            findViewById<TextView>(R.id.txtDateCreated).text =
                dateFormat.format(BarcodeTypes.helper.modifiedDate)
            findViewById<TextView>(R.id.txtTimeOfCreation).text =
                formatTime.format(BarcodeTypes.helper.modifiedDate)

            // History entries arrive as Gson JSON under "StringData"; every other caller passes a
            // Serializable Spotify, or a Spotify link as PlainText, under "object".
            spotify = if (intent.getStringExtra("From") == "HistoryFragment") {
                Gson().fromJson(intent.getStringExtra("StringData"), Spotify::class.java)
            } else when (val item = intent.getSerializableExtra("object")) {
                is PlainText -> Spotify(item.text, "")
                else -> item as Spotify
            }

            findViewById<TextView>(R.id.txtName).text = spotify.name
            findViewById<TextView>(R.id.txtArtistName).text = spotify.artist
        } catch (e: Exception) {
        }
        // Every action button uses this one string. For example, name "Song" and artist "Band"
        // give "spotify:search:Song,Band".
        val data = "spotify:search:${spotify.name},${spotify.artist}"

        /** Set Click Listeners  */
        findViewById<FrameLayout>(R.id.OpenLink).setOnClickListener {
            // If no installed app handles the spotify: scheme, startActivity throws and the catch
            // hands the same string to ShareUtils.openLink instead.
            try {
                val webIntent = Intent(Intent.ACTION_VIEW)
                webIntent.data = Uri.parse(data)
                webIntent.putExtra(
                    Intent.EXTRA_REFERRER,
                    Uri.parse("android-app://com.spotify.music")
                )
                startActivity(webIntent)
            } catch (e: Exception) {
                ShareUtils.openLink(this@SpotifyResultActivity, data)
            }
        }
        findViewById<FrameLayout>(R.id.SearchLink).setOnClickListener {
            ShareUtils.searchOnWeb(
                this@SpotifyResultActivity, data, ""
            )
        }
        findViewById<FrameLayout>(R.id.CopyLink).setOnClickListener {
            ShareUtils.copyToClipboard(
                this@SpotifyResultActivity, "", "", data
            )
        }
        findViewById<FrameLayout>(R.id.ShareLink).setOnClickListener {
            ShareUtils.shareText(this, data)
        }
        findViewById<FrameLayout>(R.id.SaveLink).setOnClickListener {
            ShareUtils.saveText(this, data)
        }

        // The toolbar arrow goes through onBackPressed, so it follows the same interstitial path
        // as the system back key.
        findViewById<ImageView>(R.id.back).setOnClickListener {
            onBackPressed()
        }
    }
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        // Both branches finish with RESULT_OK and an empty intent. In the ad branch, finish runs
        // only when showInterstitialAd invokes its callback.
        if (::interstitialAd.isInitialized) {
            AdmobAdsManager.getInstance().showInterstitialAd(this, interstitialAd) {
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

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun observeSubscriptions() {

        // skuDetailsList is nullable; when it is null, no observer is registered and the stored
        // flag is left untouched.
        subscriptionViewModel.skuDetailsList?.observe(this) { augmentedSkuDetails ->
            if (augmentedSkuDetails != null) {
                var removeAds = false
                // Any item with canPurchase false sets removeAds, whatever its sku. The per-sku
                // branches below repeat that check for their own sku.
                for (skuDetails in augmentedSkuDetails) {
                    if (!skuDetails.canPurchase) {
                        removeAds = true
                    }
                    when (skuDetails.sku) {
                        "year_sub" -> {
                            if (!skuDetails.canPurchase) {
                                removeAds = true
                            }
                        }

                        "mon_sub" -> {
                            if (!skuDetails.canPurchase) {
                                removeAds = true
                            }
                        }
                        // Only the item matching the remove-ads SKU posts a price message, built
                        // as currency code, a space, the formatted price, then the
                        // one_time_purchase string. For example, "USD" and "4.99" give "USD 4.99"
                        // followed by that string.
                        AdsIDs.getRemoveAdsSku() -> {
                            if (!skuDetails.canPurchase) {
                                removeAds = true
                            }
                            skuDetails.introductoryPrice
                            val priceFormatter = PriceFormatter.format(skuDetails.price)
                            val price =
                                skuDetails.priceCurrencyCode + " " + priceFormatter
                            mainViewModel.message.setValue(
                                "${price}${getString(R.string.one_time_purchase)}"
                            )
                        }
                    }
                    Log.d(
                        "subscription_item",
                        "Title " + skuDetails.title + " Can Purchase: " + skuDetails.canPurchase
                    )
                }
                // Written on every list update, so the flag can also change back to false. apply()
                // saves in the background.
                val myPrefs = getSharedPreferences("MySubPref", Context.MODE_PRIVATE)
                val prefsEditor = myPrefs?.edit()
                prefsEditor?.putBoolean("remove_ads", removeAds)
                prefsEditor?.apply()

                AdmobAdsManager.getInstance().removeAdsFromApp()
                // This value reaches the adsLoaded observer in onCreate, which hides the ad slot
                // and premium button only for true.
                mainViewModel.adsLoaded.value = removeAds
            }
        }
    }

    private fun showRemoveAdsDialog() {
        // Any exception while building the dialog is caught, and no dialog is shown.
        try {
            val builder =
                AlertDialog.Builder(this)
            // A fresh view is inflated on every call, so each dialog gets its own price TextView
            // for the observer to update.
            val removeAdsView: View = layoutInflater.inflate(R.layout.dialog_remove_ads, null)

            val btnRemoveAds: TextView = removeAdsView.findViewById(R.id.btnRemoveAds)
            val cancelButton: ImageView = removeAdsView.findViewById(R.id.imageView2)
            val inAppPriceSpanColor = ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.iconColorActive
                )
            )

            // A dialog opened before loses its observer, so only this dialog's view is updated.
            mainViewModel.message.removeObservers(this)
            // This observer is bound to the activity lifecycle, not the dialog, so the one an earlier
            // opening registered is removed first.
            mainViewModel.message.observe(this, InAppPriceObserver(inAppPriceSpanColor, removeAdsView))
            cancelButton.setOnClickListener {
                this@SpotifyResultActivity.dialog.dismiss()
            }
            // The dialog closes first. A purchase starts only if getSkuDetails returns an entry
            // for the remove-ads SKU; otherwise the tap does nothing more.
            btnRemoveAds.setOnClickListener {
                dialog.dismiss()
                val skuDetailsListItem = subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (skuDetailsListItem != null) {
                    subscriptionViewModel.makePurchase(this, skuDetailsListItem)
                }
            }

            //setting up View to builder
            builder.setView(removeAdsView)

            //show dialog
            dialog = builder.create()
            dialog.setOnCancelListener(DialogInterface.OnCancelListener {
                dialog.dismiss()
            })
            // Returns true for every key, so the dialog's default key handling never runs, and
            // back is dismissed explicitly.
            dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent?): Boolean {
                    if (keyCode === KeyEvent.KEYCODE_BACK) {
                        this@SpotifyResultActivity.dialog.dismiss()
                    }
                    return true
                }
            })
            val backgroundColor = ColorDrawable(Color.TRANSPARENT)
            // A transparent background inset by 25 pixels on each side leaves only the custom
            // layout visible, with a margin around it.
            val inset = InsetDrawable(backgroundColor, 25) //inset in pixels
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()

        } catch (e: Exception) {

        }
    }
}
