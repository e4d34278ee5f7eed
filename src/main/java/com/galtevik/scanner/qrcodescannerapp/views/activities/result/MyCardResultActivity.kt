/*
 * Shows a contact card that came from a scan or from history, and lets the user save it to the
 * device contacts, share it, copy it, search it on the web or dial its number. In onCreate the
 * Contact is read from the launching intent and copied into TextViews. The share, copy, search,
 * dial and save actions all read those TextViews, not the Contact object. observeSubscriptions
 * turns billing item states into a remove-ads flag, stores it in the "MySubPref" preferences and
 * pushes it to adsLoaded, which hides the ad views. It also publishes the remove-ads price into
 * the message LiveData that the remove-ads dialog shows, and an interstitial loaded on start is
 * shown on back before the activity finishes with RESULT_OK.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.content.ContentValues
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
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.text.SimpleDateFormat
import java.util.ArrayList

class MyCardResultActivity : AppCompatActivity() {
    /**
     * Both view models are supplied lazily by Koin and scoped to this activity.
     */
    val mainViewModel: QrCodeViewModel by viewModel()
    val subscriptionViewModel: SubscriptionViewModel by viewModel()
    /**
     * Assigned only inside showRemoveAdsDialog, and its click listeners refer to it, so those
     * clicks work only after the dialog has been created.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Filled by the interstitial load callback in onCreate and checked in onBackPressed; while it
     * is null, back finishes the activity at once.
     */
    private var interstitialAd: Any? = null

    private fun showRemoveAdsDialog() {
        try {

            val dialogBuilder = AlertDialog.Builder(this)

            val inflater =
                layoutInflater
            val dialogView: View =
                inflater.inflate(R.layout.dialog_remove_ads, null)

            val btnRemoveAds = dialogView.findViewById<TextView>(R.id.btnRemoveAds)
            val imageView2 = dialogView.findViewById<ImageView>(R.id.imageView2)

            // One span colors the whole price text, using the app's active icon color.
            val priceSpan: ForegroundColorSpan =
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.iconColorActive
                    )
                )
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            mainViewModel.message.removeObservers(this)
            // LiveData gives the new observer the latest value it holds, so a price published
            // earlier by observeSubscriptions appears as soon as the dialog is built.
            mainViewModel.message.observe(this, Observer<String> {
                val spannable: Spannable = SpannableStringBuilder(it)
                // The span runs from 0 to the string length, so every character of the price line
                // is colored.
                spannable.setSpan(
                    priceSpan, 0, it.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                dialogView.findViewById<TextView>(R.id.txtInAppPriceDemo).text = spannable
            })

            imageView2.setOnClickListener { dialog.dismiss() }

            // The dialog closes first; if the billing view model has no details for the remove-ads
            // SKU, the lookup returns null and no purchase flow starts.
            btnRemoveAds.setOnClickListener {
                dialog.dismiss()
                val skuDetails =
                    subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())
                skuDetails?.let {
                    subscriptionViewModel.makePurchase(this, skuDetails)
                }
            }

            dialogBuilder.setView(dialogView)
            dialog = dialogBuilder.create()

            dialog.setOnCancelListener { dialog.dismiss() }
            // The listener returns true for every key, so the dialog consumes all key events; only
            // back closes it.
            dialog.setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) dialog.dismiss()
                true
            }

            val background = ColorDrawable(Color.TRANSPARENT)
            // A transparent background inset by 25 on each side leaves a margin around the
            // dialog's own layout.
            val insetDrawable = InsetDrawable(background, 25)
            dialog.window!!.setBackgroundDrawable(insetDrawable)
            dialog.show()
        } catch (e: Exception) {
        }
    }


    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_card_result)
        // The billing observer is registered first, so price and ownership updates can reach the
        // dialog and the ad views.
        observeSubscriptions()

        val sharedPref = getSharedPreferences("MySubPref", MODE_PRIVATE)
        // The flag comes from an earlier run of observeSubscriptions. It lets the ad container and
        // premium button hide at start, before billing answers.
        val removeAds = sharedPref.getBoolean("remove_ads", false)

        if (removeAds) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.btnPremium).visibility = View.GONE
        }

        findViewById<ConstraintLayout>(R.id.btnPremium).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        // With no network, the native ad container starts hidden; the banner observer below can
        // still show it if an ad loads.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            findViewById<FrameLayout>(R.id.mNativeAd).visibility =
                View.GONE
        }

        mainViewModel.loadAdSettings()
        mainViewModel.resultScreenBanner.observe(this, Observer {
            val show = it.toShow
            // The native ad is requested when remote config is off or the loaded setting says to
            // show it. The container becomes visible only when the load callback reports success.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || show) {
                AdmobAdsManager.getInstance().showNativeAd(
                    this,
                    "",
                    "YOUR_NATIVE_PLACEMENT_ID",
                    findViewById<FrameLayout>(R.id.mNativeAd),
                    findViewById<ShimmerFrameLayout>(R.id.mNativeAdHolder),
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    1
                ) { _, isLoaded -> if (isLoaded) findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.VISIBLE }
            } else findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
        })

        // When the billing observer reports that ads are removed, both ad views hide, even if a
        // native ad was shown earlier.
        mainViewModel.adsLoaded?.observe(this, Observer {
            if (it == true) {
                findViewById<FrameLayout>(R.id.mNativeAd).visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.btnPremium).visibility = View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        })

        // The back-press interstitial is loaded in advance under the same remote-config rule, so
        // it is ready when onBackPressed runs.
        mainViewModel.resultBackPressInterstitial.observe(
            this,
            Observer { metaData ->
                if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || metaData.toShow)
                    AdmobAdsManager.getInstance()
                        .loadInterstitialAd(this, "", "YOUR_INTERSTITIAL_PLACEMENT_ID", 1) {
                            interstitialAd = it
                        }
            })


        // Both formats use the default locale. The date is month first, and the time is on a
        // 12-hour clock with an AM/PM marker, such as 09:05:30 PM.
        val dateFormat = SimpleDateFormat("MM/dd/yyyy")
        val timeFormat = SimpleDateFormat("hh:mm:ss a")
        findViewById<TextView>(R.id.txtDateCreated).text =
            dateFormat.format(BarcodeTypes.helper.modifiedDate)
        findViewById<TextView>(R.id.txtTimeOfCreation).text =
            timeFormat.format(BarcodeTypes.helper.modifiedDate)

        // With "From" set to "HistoryFragment", the contact arrives as JSON in "StringData" and
        // Gson parses it. Any other caller must put a serializable Contact under "object", or the
        // cast throws.
        contact = if (intent.getStringExtra("From") == "HistoryFragment") Gson()
            .fromJson(intent.getStringExtra("StringData"), Contact::class.java)
        else intent.getSerializableExtra("object") as Contact

        findViewById<TextView>(R.id.txtName).text =
            contact.nameOfPerson.toString().trim()
        findViewById<TextView>(R.id.txtOrg).text = contact.org
        findViewById<TextView>(R.id.txtAddress).text =
            contact.addressOfPerson
        findViewById<TextView>(R.id.txtTelPhone).text = contact.phoneNumberOfPerson
        findViewById<TextView>(R.id.txtEmail).text =
            contact.emailAddressOfPerson
        findViewById<TextView>(R.id.txtUrl).text =
            contact.url
        findViewById<TextView>(R.id.txtNote).text =
            contact.notes
        // Each detail row is hidden when its TextView is empty. TextView shows a null value as
        // empty text, so null fields are hidden as well.
        if (findViewById<TextView>(R.id.txtName).text == "") {
            findViewById<ConstraintLayout>(R.id.constraintLayout14).visibility =
                View.GONE
        }
        if (findViewById<TextView>(R.id.txtOrg).text == "") {
            findViewById<ConstraintLayout>(R.id.constraintLayout17).visibility =
                View.GONE
        }
        if (findViewById<TextView>(R.id.txtTelPhone).text == "") {
            findViewById<ConstraintLayout>(R.id.constraintLayout16).visibility =
                View.GONE
        }
        if (findViewById<TextView>(R.id.txtEmail).text == "") {
            findViewById<ConstraintLayout>(R.id.constraintLayout18).visibility =
                View.GONE
        }
        if (findViewById<TextView>(R.id.txtAddress).text == "") {
            findViewById<ConstraintLayout>(R.id.constraintLayout15).visibility =
                View.GONE
        }
        if (findViewById<TextView>(R.id.txtUrl).text == "") {
            findViewById<ConstraintLayout>(R.id.constraintLayout19).visibility =
                View.GONE
        }
        if (findViewById<TextView>(R.id.txtNote).text == "") {
            findViewById<ConstraintLayout>(R.id.constraintLayout20).visibility =
                View.GONE
        }
        // Saving hands the displayed fields to the system contact editor; see saveContact.
        findViewById<FrameLayout>(R.id.btnSaveContact).setOnClickListener {
            try {
                saveContact()
            } catch (e: Exception) {
            }
        }
        findViewById<FrameLayout>(R.id.btnShare).setOnClickListener {
            // The shared text has one "Label : value" line per field in the order Name, Address,
            // Telephone, Org, Email and Note. For example, a name of Ann with no address gives
            // "Name : Ann" and then "Address : ". The URL is not included.
            val contactInfo =
                "Name : " + findViewById<TextView>(R.id.txtName).text + System.lineSeparator() + "Address : " +
                        findViewById<TextView>(R.id.txtAddress).text.toString()
                            .trim() + System.lineSeparator() + "Telephone : " +
                        findViewById<TextView>(R.id.txtTelPhone).text + System.lineSeparator() + "Org : " +
                        findViewById<TextView>(R.id.txtOrg).text.toString()
                            .trim() + System.lineSeparator() + "Email : " +
                        findViewById<TextView>(R.id.txtEmail).text.toString()
                            .trim() + System.lineSeparator() + "Note : " +
                        findViewById<TextView>(R.id.txtNote).text.toString()
                            .trim() + System.lineSeparator()
            ShareUtils.shareText(
                this@MyCardResultActivity,
                "",
                "",
                contactInfo
            )
        }
        // Copy builds the same text as share and puts it on the clipboard.
        findViewById<FrameLayout>(R.id.btnCopy).setOnClickListener {
            val contactInfo =
                "Name : " + findViewById<TextView>(R.id.txtName).text + System.lineSeparator() + "Address : " +
                        findViewById<TextView>(R.id.txtAddress).text.toString()
                            .trim() + System.lineSeparator() + "Telephone : " +
                        findViewById<TextView>(R.id.txtTelPhone).text + System.lineSeparator() + "Org : " +
                        findViewById<TextView>(R.id.txtOrg).text.toString()
                            .trim() + System.lineSeparator() + "Email : " +
                        findViewById<TextView>(R.id.txtEmail).text.toString()
                            .trim() + System.lineSeparator() + "Note : " +
                        findViewById<TextView>(R.id.txtNote).text.toString()
                            .trim() + System.lineSeparator()
            ShareUtils.copyToClipboard(this@MyCardResultActivity, contactInfo)
        }

        findViewById<FrameLayout>(R.id.btnCall)
            .setOnClickListener {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and waits for the
                    // user to place the call, so no call permission is needed.
                    val callIntent =
                        Intent(Intent.ACTION_DIAL)
                    val phoneView = findViewById<TextView>(

                        R.id.txtTelPhone
                    )
                    val phone =
                        phoneView.text.toString()
                            .trim()
                    // The trimmed number goes after the "tel:" scheme; an empty number still opens
                    // the dialer, just with no digits.
                    callIntent.data = Uri.parse("tel:$phone")
                    startActivity(callIntent)
                } catch (e: Exception) {
                }
            }
        findViewById<ImageView>(R.id.imgBack)
            .setOnClickListener { onBackPressed() }

        // Search builds the same multi-line text as share and copy and passes all of it as the web
        // query.
        findViewById<FrameLayout>(R.id.btnSearch).setOnClickListener {
            val contactInfo =
                "Name : " + findViewById<TextView>(R.id.txtName).text + System.lineSeparator() + "Address : " +
                        findViewById<TextView>(R.id.txtAddress).text.toString()
                            .trim() + System.lineSeparator() + "Telephone : " +
                        findViewById<TextView>(R.id.txtTelPhone).text + System.lineSeparator() + "Org : " +
                        findViewById<TextView>(R.id.txtOrg).text.toString()
                            .trim() + System.lineSeparator() + "Email : " +
                        findViewById<TextView>(R.id.txtEmail).text.toString()
                            .trim() + System.lineSeparator() + "Note : " +
                        findViewById<TextView>(R.id.txtNote).text.toString()
                            .trim() + System.lineSeparator()
            ShareUtils.searchOnWeb(this@MyCardResultActivity, contactInfo)
        }
    }

    /**
     * Set once in onCreate, before any of the field views are filled.
     */
    lateinit var contact: Contact

    /**
     * Both branches return RESULT_OK with an empty intent. When an interstitial is ready, the
     * result is set and the activity finishes in the ad's callback.
     */
    override fun onBackPressed() {
        if (interstitialAd != null) {
            AdmobAdsManager.getInstance().showInterstitialAd(
                this,
                interstitialAd!!
            ) {
                val data = Intent()
                setResult(RESULT_OK, data)
                finish()
            }
        } else {
            val data = Intent()
            setResult(RESULT_OK, data)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The contact is sent to the system insert screen, with values taken from the TextViews as
     * shown and trimmed. Nothing is written until the user confirms in the contacts app.
     */
    private fun saveContact() {
        // The website is passed as a raw data row because the insert extras have no dedicated
        // website key. The row holds the URL, its type and its label.
        val contactData = ArrayList<ContentValues>()
        val websiteRow = ContentValues()
        websiteRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
        val urlView = findViewById<TextView>(
            R.id.txtUrl
        )
        val website = urlView.text.toString().trim()
        websiteRow.put(ContactsContract.CommonDataKinds.Website.URL, website)
        websiteRow.put(ContactsContract.CommonDataKinds.Website.LABEL, "Website")
        websiteRow.put(ContactsContract.CommonDataKinds.Website.TYPE, ContactsContract.CommonDataKinds.Website.TYPE_HOME)
        contactData.add(websiteRow)
        val intent =
            Intent(ContactsContract.Intents.Insert.ACTION)
        // The Contacts content type tells the system to open its editor for a new contact, with
        // the extras below filled in.
        intent.type = ContactsContract.Contacts.CONTENT_TYPE
        intent.putExtra(
            ContactsContract.Intents.Insert.NAME,
            findViewById<TextView>(
                R.id.txtName
            ).text.toString().trim()
        )
        intent.putExtra(
            ContactsContract.Intents.Insert.PHONE,
            findViewById<TextView>(
                R.id.txtTelPhone
            ).text.toString().trim())
        intent.putExtra(
            ContactsContract.Intents.Insert.EMAIL,
            findViewById<TextView>(
                R.id.txtEmail
            ).text.toString().trim())
        intent.putExtra(
            ContactsContract.Intents.Insert.COMPANY,
            findViewById<TextView>(
                R.id.txtOrg
            ).text.toString().trim())
        intent.putExtra(
            ContactsContract.Intents.Insert.POSTAL,
            findViewById<TextView>(
                R.id.txtAddress
            ).text.toString().trim())
        intent.putExtra(
            ContactsContract.Intents.Insert.POSTAL,
            findViewById<TextView>(
                R.id.txtAddress
            ).text.toString().trim())
        // The DATA extra carries the list of extra rows, here only the website row built above.
        intent.putExtra(ContactsContract.Intents.Insert.DATA, contactData)
        intent.putExtra(
            ContactsContract.Intents.Insert.NOTES,
            findViewById<TextView>(
                R.id.txtNote
            ).text.toString().trim()
        )

        // ShareUtils.start launches the prepared intent.
        ShareUtils.start(this, intent)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The observer runs each time the billing list changes, and the flag is worked out from
     * scratch on each run. A null list changes nothing.
     */
    private fun observeSubscriptions() {
        subscriptionViewModel.getSkuDetailsList()?.observe(
            this,
            Observer {
                if (it != null) {
                    var canRemoveAds = false
                    for (skuItem in it) {
                        // An item that cannot be purchased counts as owned, so any such item sets
                        // the flag to true. The named cases below only ever set it to true as
                        // well.
                        if (!skuItem.canPurchase) canRemoveAds = true
                        when (skuItem.sku) {
                            "mon_sub" -> if (!skuItem.canPurchase) canRemoveAds =
                                true

                            "year_sub" -> if (!skuItem.canPurchase) canRemoveAds =
                                true

                            // The remove-ads item is also the source of the price shown in the
                            // dialog.
                            AdsIDs.getRemoveAdsSku() -> {
                                canRemoveAds = if (skuItem.canPurchase) {
                                    canRemoveAds
                                } else true
                                val price = PriceFormatter.format(skuItem.price)
                                // The price is written as the currency code, a space and the price
                                // formatted by PriceFormatter, followed by the one-time-purchase
                                // text. For example, a code of USD and a formatted price of 4.99
                                // give "USD 4.99" and then that text.
                                val format1 = skuItem.priceCurrencyCode + " " + price
                                mainViewModel.message.value = format1 + getString(R.string.one_time_purchase)
                            }
                        }
                        Log.d(
                            "subscription_item",
                            "Title " + skuItem.title + " Can Purchase: " + skuItem.canPurchase
                        )
                    }
                    // The flag is saved so that the next onCreate can hide the ads before billing
                    // answers.
                    val sharedPref =
                        getSharedPreferences("MySubPref", MODE_PRIVATE)
                    val editor = sharedPref?.edit()
                    editor?.putBoolean("remove_ads", canRemoveAds)
                    editor?.apply()
                    AdmobAdsManager.getInstance().removeAdsFromApp()
                    // This value drives the adsLoaded observer in onCreate, which hides the ad
                    // views when it is true.
                    mainViewModel.adsLoaded.value = canRemoveAds
                }
            })
    }
}
