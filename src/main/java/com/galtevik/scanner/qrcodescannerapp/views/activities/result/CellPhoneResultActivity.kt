/*
 * Shows a phone number from a scan or from history and lets the user dial it, add it as a contact,
 * share it or copy it, with ads and a remove-ads purchase around that content. onCreate reads the
 * Telephone from the launching Intent, fills the views and registers LiveData observers on
 * QrCodeViewModel and SubscriptionViewModel. observeSubscriptions stores a "remove_ads" flag in
 * the "MySubPref" preferences and pushes it into mainViewModel.adsLoaded, whose observer hides the
 * ad frame and the premium button; onCreate also reads the stored flag once at startup. The
 * remove-ads price text travels through mainViewModel.message into the dialog built by
 * showRemoveAdsDialog, and onBackPressed shows a loaded interstitial before finishing with
 * RESULT_OK.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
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
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Telephone
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import timber.log.Timber
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.text.SimpleDateFormat

class CellPhoneResultActivity : AppCompatActivity() {

    /**
     * Set once in onCreate, either from the JSON string or from the Serializable extra, depending
     * on the "From" extra.
     */
    lateinit var telephone: Telephone
    /**
     * Assigned only when the interstitial load callback delivers an ad, which is why onBackPressed
     * checks isInitialized before reading it.
     */
    private lateinit var interstitialAd: Any
    /**
     * Reassigned on every showRemoveAdsDialog call; the click and key listeners read this property
     * when they fire, so they act on the most recently created dialog.
     */
    private lateinit var alertDialog: AlertDialog
    /**
     * Each emitted list starts with removeAds false, and any one item reporting canPurchase false
     * turns it true. For example, a list with one purchasable and one non-purchasable item gives
     * true. A null emission is ignored.
     */
    private fun observeSubscriptions() {
        subscriptionViewModel.getSkuDetailsList()?.observe(this, Observer {
            it?.let {
                var removeAds = false
                it.forEach { skuDetails ->

                    if (!skuDetails.canPurchase) removeAds = true
                    when (skuDetails.sku) {
                        "year_sub" -> skuDetails.run {
                            if (!skuDetails.canPurchase) removeAds = true
                        }
                        "mon_sub" -> skuDetails.run {
                            if (!skuDetails.canPurchase) removeAds = true
                        }
                        // Only the remove-ads SKU produces a price message; the two subscription
                        // SKUs only affect removeAds.
                        AdsIDs.getRemoveAdsSku() -> {
                            skuDetails.run {
                                if (!canPurchase) removeAds = true

                                val introductoryPrice = introductoryPrice

                                val price = PriceFormatter.format(price)

                                // With priceCurrencyCode "EUR" and a formatted price P, the
                                // message is "EUR P" followed directly by the one_time_purchase
                                // string.
                                var textPrice = "$priceCurrencyCode $price"
                                mainViewModel.message.setValue(textPrice + getString(R.string.one_time_purchase))
                            }

                        }
                    }

                    Log.d(
                        "subscription_item",
                        "Title ${skuDetails.title} Can Purchase: ${skuDetails.canPurchase}"
                    )
                }
                // Persisting the flag lets a later onCreate hide the ad views before any billing
                // data arrives.
                val sharedPreference =
                    getSharedPreferences("MySubPref", MODE_PRIVATE)
                val editor = sharedPreference?.edit()
                editor?.putBoolean("remove_ads", removeAds)
                editor?.apply()
                AdmobAdsManager.getInstance().removeAdsFromApp()
                // adsLoaded carries the removal flag itself; the observer in onCreate reacts only
                // to true.
                mainViewModel.adsLoaded.setValue(removeAds)
            }


        })
    }

    /**
     * Resolved lazily through Koin on first access, which happens in onCreate via
     * observeSubscriptions.
     */
    val subscriptionViewModel: SubscriptionViewModel by viewModel()

    /**
     * Builds a new dialog from dialog_remove_ads on each call. The price reaches the dialog
     * asynchronously through message, and a new LiveData observer immediately receives the latest
     * value, so a price already known appears at once and a later one fills in while the dialog is
     * open.
     */
    private fun showRemoveAdsDialog() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        val inflater: LayoutInflater = getLayoutInflater()
        val dialogLayout: View = inflater.inflate(R.layout.dialog_remove_ads, null)
        val remove = dialogLayout.findViewById<TextView>(R.id.btnRemoveAds)
        val img = dialogLayout.findViewById<ImageView>(R.id.imageView2)
        val color = ContextCompat.getColor(this, R.color.iconColorActive)

        val priceSpan = ForegroundColorSpan(color)

        // A dialog opened before loses its observer, so only this dialog's view is updated.
        mainViewModel?.message?.removeObservers(this)
        mainViewModel?.message?.observe(this, Observer {
            // The span covers the whole message, from 0 to its length, so all of the price text
            // takes the iconColorActive color.
            val builder = SpannableStringBuilder(it)
            builder.setSpan(
                priceSpan,
                0,
                it.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            dialogLayout.findViewById<TextView>(R.id.txtInAppPriceDemo)
                .setText(builder)
        })
        img.setOnClickListener {
            alertDialog.dismiss()
        }
        // Dismisses first, then starts a purchase only if the view model returns details for the
        // remove-ads SKU; otherwise the click does nothing more.
        remove.setOnClickListener {
            alertDialog.dismiss()
            var skuDetail = subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())
            skuDetail?.let {
                subscriptionViewModel.makePurchase(this, it)
            }
        }
        alertDialogBuilder.setView(dialogLayout)
        alertDialog = alertDialogBuilder.create()
        alertDialog.setOnCancelListener { alertDialog.dismiss() }
        // The listener returns true for every key, so the dialog consumes all key events; back
        // dismisses it.
        alertDialog.setOnKeyListener { _: DialogInterface, keyCode: Int, _: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                alertDialog.dismiss()
            }
            true
        }
        // The inset keeps 25 pixels of transparent margin on each side, so only the layout's own
        // background is visible.
        alertDialog.window!!.setBackgroundDrawable(
            InsetDrawable(
                ColorDrawable(Color.TRANSPARENT), 25
            )
        )
        alertDialog.show()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()

    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cell_phone_result)
        // Registered before the stored flag is read, so billing results arriving later can still
        // hide the ads through adsLoaded.
        observeSubscriptions()
        findViewById<ConstraintLayout>(ViewIds.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")

            showRemoveAdsDialog()
        }
        val sharedPreference =
            getSharedPreferences(
                "MySubPref",
                MODE_PRIVATE
            )
        // Reads the flag written by observeSubscriptions in an earlier run and defaults to false
        // when it was never stored.
        val isMonthlySubs = sharedPreference?.getBoolean("remove_ads", false)
        if(isMonthlySubs!!){
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility=View.GONE

        }
        // When offline, the native ad frame starts hidden. The banner observer below can still
        // make it visible if showNativeAd later reports success.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
        }
        mainViewModel.loadAdSettings()
        mainViewModel.resultScreenBanner.observe(this, Observer {
            var toShow = it.toShow
            // The native ad is requested when remote config is disabled or the setting's toShow is
            // true. For example, with remote config enabled and toShow false, the frame is hidden.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || toShow)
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
                ) { _, nativeAdsShown ->
                    when (nativeAdsShown) {
                        // The frame becomes visible only on success; a false result leaves its
                        // visibility unchanged.
                        true -> findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.VISIBLE
                        false -> {
                        }
                    }
                }
            else findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
        })

        // Removal acts only on true; false or null leaves the ad views as they are.
        mainViewModel?.adsLoaded?.observe(this, Observer {
            Timber.d("isAdsRemoved {$it}")
            if (it == true) {
                findViewById<FrameLayout>(ViewIds.mNativeAd).visibility = View.GONE
                findViewById<ConstraintLayout>(ViewIds.btnPremium).visibility=View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        })
        mainViewModel.resultBackPressInterstitial.observe(this, Observer {
            var toShow = it.toShow
            // Uses the same remote-config rule as the banner. A successfully loaded ad is kept for
            // onBackPressed.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || toShow)
                AdmobAdsManager.getInstance().loadInterstitialAd(
                    this,
                    "",
                    "YOUR_FB_INTERSTITIAL_PLACEMENT_ID", 1
                ) { ad ->
                    interstitialAd = ad
                }
        })
        // Both labels show BarcodeTypes.helper.modifiedDate. The time uses a 12-hour clock, so 14:05:09
        // shows as "02:05:09 PM".
        val dateFormat = SimpleDateFormat("MM/dd/yyyy")
        val timeFormat = SimpleDateFormat("hh:mm:ss a")
        findViewById<TextView>(ViewIds.txtDateCreated).text = dateFormat.format(BarcodeTypes.helper.modifiedDate)
        findViewById<TextView>(ViewIds.txtTimeOfCreation).text = timeFormat.format(BarcodeTypes.helper.modifiedDate)

        // The history screen passes the record as JSON under "StringData"; every other caller
        // passes a Serializable Telephone under "object".
        telephone = if (intent.getStringExtra("From") == "HistoryFragment")
            Gson().fromJson(intent.getStringExtra("StringData"), Telephone::class.java)
        else
            intent.getSerializableExtra("object") as Telephone

        findViewById<TextView>(ViewIds.txtTelPhone).text = telephone.phoneNumber
        findViewById<FrameLayout>(ViewIds.btnCall).setOnClickListener {
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                // The number is read back from the TextView and trimmed. ACTION_DIAL opens the
                // dialer with the number filled in and does not place the call. Any exception from
                // startActivity, such as no app handling the intent, is caught and ignored.
                intent.data = Uri.parse("tel:" + findViewById<TextView>(ViewIds.txtTelPhone).text.toString().trim())
                startActivity(intent)
            } catch (ex: Exception) {
            }
        }

        findViewById<FrameLayout>(ViewIds.btnAddContact).setOnClickListener {
            insertContact()
        }

        // Share and copy both use the trimmed text shown on screen, not the telephone field
        // directly.
        findViewById<FrameLayout>(ViewIds.btnShare).setOnClickListener {
            ShareUtils.shareText(
                this,
                findViewById<TextView>(ViewIds.txtTelPhone).text.toString().trim()
            )
        }

        findViewById<FrameLayout>(ViewIds.btnCopy).setOnClickListener {
            ShareUtils.copyToClipboard(
                this,
                findViewById<TextView>(ViewIds.txtTelPhone).text.toString().trim()
            )

        }
        findViewById<ImageView>(ViewIds.imgBack).setOnClickListener {
            onBackPressed()
        }

    }

    /**
     * Opens the system contact-insert screen with only the phone number filled in. The name,
     * email, company, postal and notes extras are empty strings, and the launch goes through
     * ShareUtils.start.
     */
    private fun insertContact() {
        val intent =
            Intent(Intent.ACTION_INSERT)
        intent.type = ContactsContract.Contacts.CONTENT_TYPE
        intent.putExtra(ContactsContract.Intents.Insert.NAME, "")
        intent.putExtra(
            ContactsContract.Intents.Insert.PHONE,
            findViewById<TextView>(ViewIds.txtTelPhone).text.toString().trim()
        )
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, "")
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, "")
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, "")
        intent.putExtra(ContactsContract.Intents.Insert.POSTAL, "")
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, "")
        ShareUtils.start(this, intent)
    }

    val mainViewModel: QrCodeViewModel by viewModel()

    /**
     * If an interstitial was loaded, the result is set and the activity finishes inside the ad's
     * completion callback. If none was loaded yet, it finishes immediately with the same empty
     * RESULT_OK intent.
     */
    override fun onBackPressed() {
        if (this::interstitialAd.isInitialized)
            AdmobAdsManager.getInstance().showInterstitialAd(this, interstitialAd) {
                val intent = Intent()
                setResult(RESULT_OK, intent)
                finish()
            }
        else {
            val intent = Intent()
            setResult(RESULT_OK, intent)
            finish()
        }
    }
}
