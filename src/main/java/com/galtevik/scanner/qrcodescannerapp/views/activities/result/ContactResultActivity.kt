/*
 * Shows a contact read from the launching intent (name, phone, email) and lets the user share it,
 * email it, dial it or open the system add-contact screen. It also runs ads and a remove-ads
 * purchase. onCreate fills the views and registers LiveData observers. The subscription SKU list
 * decides a flag that is saved to the "MySubPref" preferences and pushed into viewModel.adsLoaded,
 * which hides the ad views. The remove-ads price text goes through viewModel.message into the open
 * dialog's InAppPriceSpanListener. A back press shows a preloaded interstitial if one arrived,
 * then finishes with RESULT_OK.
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
import android.text.SpannableStringBuilder
import android.text.Spanned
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
import androidx.lifecycle.Observer
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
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

class ContactResultActivity : AppCompatActivity() {
    /**
     * Assigned once in onCreate from the intent extras; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contact: Contact
    /**
     * These lazy lookups run findViewById on first access, so they must not be touched before
     * setContentView in onCreate, or they cache null.
     */
    private val mNativeAd by lazy { findViewById<FrameLayout>(R.id.mNativeAd) }
    private val mNativeAdHolder by lazy { findViewById<ShimmerFrameLayout>(R.id.mNativeAdHolder) }
    private val btnPremium by lazy { findViewById<View>(R.id.btnPremium) }
    private val txtDateCreated by lazy { findViewById<TextView>(R.id.txtDateCreated) }
    private val txtTimeOfCreation by lazy { findViewById<TextView>(R.id.txtTimeOfCreation) }
    private val txtName by lazy { findViewById<TextView>(R.id.txtName) }
    private val txtTelPhone by lazy { findViewById<TextView>(R.id.txtTelPhone) }
    private val txtAddress by lazy { findViewById<TextView>(R.id.txtAddress) }
    private val shareComplete by lazy { findViewById<View>(R.id.shareComplete) }
    private val share by lazy { findViewById<View>(R.id.share) }
    private val call by lazy { findViewById<View>(R.id.call) }
    private val backButton by lazy { findViewById<View>(R.id.backButton) }
    private val addContact by lazy { findViewById<View>(R.id.addContact) }

    /**
     * Set only when the interstitial load callback delivers an ad; onBackPressed checks
     * isInitialized to choose between showing it and finishing at once.
     */
    private lateinit var mInterstitial: Any
    /**
     * Reassigned each time the remove-ads dialog is built; the listeners read this property when
     * they fire, so they act on the latest dialog.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Both view models are supplied lazily by Koin and scoped to this activity, so state such as
     * message and adsLoaded outlives recreation of the dialog.
     */
    val viewModel: QrCodeViewModel by viewModel()

    val subscriptionManager: SubscriptionViewModel by viewModel()

    private fun showRemoveAdsDialog() {
        // Every step of building and showing the dialog is inside this try; any failure is
        // swallowed, so a tap on the premium button then does nothing visible.
        try {
            val mBuilder = AlertDialog.Builder(this)
            val mView = this.layoutInflater.inflate(R.layout.dialog_remove_ads, null)
            val btnRemoveAds = mView.findViewById<TextView>(R.id.btnRemoveAds)
            val cancelRemoveAds = mView.findViewById<ImageView>(R.id.imageView2)

            // The span colors the whole price string once InAppPriceSpanListener receives it.
            val foregroundColorSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    this,
                    R.color.iconColorActive
                )
            )
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            this.viewModel.message.removeObservers(this)
            this.viewModel
                .message
                .observe(this, InAppPriceSpanListener(foregroundColorSpan, mView))

            cancelRemoveAds.setOnClickListener {
                dialog.dismiss()
            }
            // Dismisses first, then looks up the SKU details; if they are not loaded yet the
            // lookup yields null and no purchase flow starts.
            btnRemoveAds.setOnClickListener {
                dialog.dismiss()
                val skuDetails =
                    subscriptionManager.getSkuDetails(AdsIDs.getRemoveAdsSku())
                skuDetails?.let {
                    subscriptionManager.makePurchase(
                        this,
                        it
                    )
                }
            }
            mBuilder.setView(mView)
            dialog = mBuilder.create()
            dialog.setOnCancelListener {
                dialog.dismiss()
            }

            // Returns true for every key, so the dialog consumes all key events; only back does
            // anything, and that dismisses it.
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    try {
                        dialog.dismiss()
                    } catch (ignored: Exception) {
                    }
                }
                true
            }
            val backgroundDrawable = ColorDrawable(Color.TRANSPARENT)
            // Insets the transparent background by 25 pixels on each side, leaving a see-through
            // margin around the inflated layout.
            val inset = InsetDrawable(backgroundDrawable, 25)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
        } catch (ignored: Exception) {
        }
    }

    /**
     * Builds the insert-contact request from the current text of the name, phone and email views,
     * so it reflects what is shown rather than the contact field directly.
     */
    private fun addToContacts() {
        val website = ""
        // Rows in this list go in the DATA extra, which the contacts app adds as extra data rows;
        // here there is one website row, labelled and typed as home.
        val contactData = ArrayList<ContentValues>()

        //Website
        var row = ContentValues()
        row.put(
            ContactsContract.Data.MIMETYPE,
            ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE
        )
        row.put(ContactsContract.CommonDataKinds.Website.URL, website)
        row.put(
            ContactsContract.CommonDataKinds.Website.LABEL,
            "Website"
        )                           //Label
        row.put(
            ContactsContract.CommonDataKinds.Website.TYPE,
            ContactsContract.CommonDataKinds.Website.TYPE_HOME
        ) //Type:Home
        contactData.add(row)

        // Insert.ACTION with the Contacts content type opens the system editor for a new contact
        // with these fields prefilled.
        val intent =
            Intent(ContactsContract.Intents.Insert.ACTION)
        intent.type = ContactsContract.Contacts.CONTENT_TYPE
        intent.putExtra(
            ContactsContract.Intents.Insert.NAME,
            txtName.text.toString().trim()
        )
        intent.putExtra(
            ContactsContract.Intents.Insert.PHONE,
            txtTelPhone.text.toString().trim()
        )
        intent.putExtra(
            ContactsContract.Intents.Insert.EMAIL,
            txtAddress.text.toString().trim()
        )
        intent.putExtra(
            ContactsContract.Intents.Insert.DATA,
            contactData
        ) //Array list containing website details
        ShareUtils.start(this, intent)
    }

    private fun observeSubscriptions() {
        // If getSkuDetailsList returns null, no observer is registered and the stored flag keeps
        // its last value.
        subscriptionManager.getSkuDetailsList()?.observe(this, Observer { list ->
            if (list == null) return@Observer
            var adsEnabled = false

            // The flag becomes true if any item, whatever its SKU, has canPurchase false. Example:
            // year_sub with canPurchase true and mon_sub with canPurchase false give true.
            list.forEach {
                if (!it.canPurchase) {
                    adsEnabled = true
                }
                when {
                    it.sku == "year_sub" -> {
                        if (!it.canPurchase) {
                            adsEnabled = true
                        }
                    }
                    it.sku == "mon_sub" -> {
                        if (!it.canPurchase) {
                            adsEnabled = true
                        }
                    }
                    else -> {
                        // Only the remove-ads SKU sets the price label, formatted as currency
                        // code, a space, the formatted price and the one-time-purchase string.
                        if (it.sku == AdsIDs.getRemoveAdsSku()) {
                            if (!it.canPurchase) {
                                adsEnabled = true
                            }
                            val purchaseLabel3 =
                                it.priceCurrencyCode + " " + PriceFormatter.format(it.price)
                            val p = it.introductoryPrice
                            viewModel.message.value =
                                purchaseLabel3 + getString(R.string.one_time_purchase)
                        }
                    }
                }
                Log.d(
                    "subscription_item",
                    "Title " + it.title + " Can Purchase: " + it.canPurchase
                )
            }

            // Saved under "remove_ads" so the next onCreate can hide ad views before this list
            // arrives.
            val sharedpreferences =
                getSharedPreferences("MySubPref", 0)
            val alarmState =
                sharedpreferences?.edit()
            alarmState?.putBoolean("remove_ads", adsEnabled)
            alarmState?.apply()
            // Called on every delivered list, whatever the flag's value.
            AdmobAdsManager.getInstance()
                .removeAdsFromApp()
            // The adsLoaded observer in onCreate hides the native ad and premium button when this
            // is true.
            viewModel.adsLoaded.value = adsEnabled
        })
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_result)
        observeSubscriptions()
        val sharedpreferences =
            getSharedPreferences("MySubPref", 0)
        // Uses the flag saved by a previous run so the views are hidden immediately.
        val remove_ads = sharedpreferences.getBoolean("remove_ads", false)
        if (remove_ads) {
            mNativeAd.visibility = View.GONE
            btnPremium.visibility = View.GONE
        }
        btnPremium.setOnClickListener {
            Timber.tag("Premium_Click")
                .d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        // Offline hides the native ad container; the banner observer below can make it visible
        // again once an ad reports loaded.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            mNativeAd.visibility = View.GONE
        }

        // Load & Show Ads
        viewModel.loadAdSettings()
        viewModel.resultScreenBanner.observe(this, Observer {
            val need_display_ad = it.toShow
            // Shows the ad when remote config is disabled or the config says toShow; the container
            // becomes visible only after the callback reports isLoaded.
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || need_display_ad) {
                // load native ad
                AdmobAdsManager.getInstance().showNativeAd(
                    this,
                    "",
                    "YOUR_NATIVE_PLACEMENT_ID",
                    mNativeAd,
                    mNativeAdHolder,
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    1,
                    { _, isLoaded ->
                        if (isLoaded) {
                            mNativeAd.visibility = View.VISIBLE
                        }
                    })
            } else {
                mNativeAd.visibility = View.GONE
            }
        })
        viewModel.adsLoaded.observe(this, Observer {
            // Compares with true so a null value is treated as false.
            if (it == true) {
                mNativeAd.visibility = View.GONE
                btnPremium.visibility = View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        })

        // Loads the interstitial in advance and stores it for the back press, under the same
        // remote-config rule as the banner.
        viewModel.resultBackPressInterstitial.observe(this, Observer {
            val need_display_ad = it.toShow
            if (!AdmobAdsManager.getInstance().isRemoteConfigEnable || need_display_ad) {
                // load & show Interstitial ad
                AdmobAdsManager.getInstance()
                    .loadInterstitialAd(
                        this,
                        "",
                        "YOUR_INTERSTITIAL_PLACEMENT_ID",
                        1
                    ) { ad ->
                        mInterstitial = ad
                    }
            }
        })

        // Patterns use the default locale and time zone: two-digit month, day and four-digit year;
        // 12-hour time with seconds and an AM/PM marker.
        val dateFormat = SimpleDateFormat("MM/dd/yyyy")
        val timeFormat = SimpleDateFormat("hh:mm:ss a")
        // The timestamp comes from BarcodeTypes.helper, not from the contact object.
        txtDateCreated.text = dateFormat.format(BarcodeTypes.helper.modifiedDate)
        txtTimeOfCreation.text = timeFormat.format(BarcodeTypes.helper.modifiedDate)
        // History passes the contact as JSON under "StringData"; other callers pass a Serializable
        // under "object", and the cast throws if that extra is absent or of another type.
        contact = if (intent.getStringExtra("From") == "HistoryFragment") {
            Gson().fromJson(
                intent.getStringExtra("StringData"),
                Contact::class.java
            )
        } else {
            intent.getSerializableExtra("object") as Contact
        }
        // Only the name is trimmed; phone and email are shown as stored.
        txtName.text = contact.nameOfPerson.trim()
        txtTelPhone.text = contact.phoneNumberOfPerson
        txtAddress.text = contact.emailAddressOfPerson

        // Emails the displayed address with an empty subject and a body holding the name and phone
        // lines.
        shareComplete.setOnClickListener {
            val sb = StringBuilder()
            sb.append("Name : ").append(txtName.text).append(System.lineSeparator())
            sb.append("Telephone : ").append(txtTelPhone.text)
                .append(System.lineSeparator())
            val emailAddress = txtAddress.text.toString().trim()
            ShareUtils.sendEmail(
                this,
                emailAddress,
                "",
                sb.toString()
            )
        }
        // Plain-text share of all three fields, each line ended with the platform line separator.
        share.setOnClickListener {
            val sb = StringBuilder()
            sb.append("Name : ").append(txtName.text).append(System.lineSeparator())
            sb.append("Telephone : ").append(txtTelPhone.text)
                .append(System.lineSeparator())
            sb.append("Email : ").append(txtAddress.text)
                .append(System.lineSeparator())
            ShareUtils.shareText(this, sb.toString())
        }
        call.setOnClickListener {
            try {
                val intent =
                    Intent(Intent.ACTION_DIAL)
                intent.data =
                    Uri.parse("tel:" + txtTelPhone.text.toString().trim())
                startActivity(intent)
            } catch (e: Exception) {
            }
        }
        // The back button routes through onBackPressed so it gets the same interstitial and result
        // handling.
        backButton.setOnClickListener { onBackPressed() }
        addContact.setOnClickListener { addToContacts() }
    }

    override fun onBackPressed() {
        if (::mInterstitial.isInitialized) {
            // Finishing is deferred until the interstitial's callback runs; both paths return
            // RESULT_OK with an empty intent.
            AdmobAdsManager.getInstance().showInterstitialAd(this, mInterstitial) {
                val resultIntent = Intent()
                setResult(RESULT_OK, resultIntent);
                finish()
            }
        } else {
            val resultIntent = Intent()
            setResult(RESULT_OK, resultIntent);
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Holds one dialog's root view; showRemoveAdsDialog removes earlier observers before adding a
     * new one, so only the current dialog is updated.
     */
    private class InAppPriceSpanListener(
        private val span: ForegroundColorSpan,
        private val mView: View
    ) : Observer<String> {
        override fun onChanged(it: String) {
            val spannableStringBuilder = SpannableStringBuilder(it)
            // The span covers the whole text; inclusive on both ends means text inserted at either
            // edge is also colored, and an empty string gives a zero-length span.
            spannableStringBuilder.setSpan(span, 0, it.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // Looked up on each change rather than cached, so each update finds the view in the
            // current dialog layout.
            val txtInAppPriceDemo = mView.findViewById<TextView>(R.id.txtInAppPriceDemo)
            txtInAppPriceDemo.text = spannableStringBuilder
        }
    }
}
