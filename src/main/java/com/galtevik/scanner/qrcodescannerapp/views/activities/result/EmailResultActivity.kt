/*
 * Shows an email payload read from a code (address, subject, body, plus a creation date and time)
 * and offers send, share, copy and add-to-contact actions on it. onCreate drives everything: it
 * starts subscription observation, hides ad and premium views when a stored flag says so, wires
 * view-model LiveData for a native ad, an interstitial and the ads-removed state, then fills the
 * text views from an Email taken from either a JSON or a serializable extra. Views are reached
 * through findViewCached, which keeps each lookup in a map. The premium dialog's price line is fed
 * by the same message LiveData that observeSubscriptions writes to.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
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
import android.widget.Toast
import androidx.annotation.IdRes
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
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Email
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.text.DateFormat
import java.text.SimpleDateFormat

class EmailResultActivity : AppCompatActivity() {

    /**
     * Created on the first findViewCached call and keyed by view id. A null lookup result is
     * stored but looked up again on the next call, because the null check cannot tell it from a
     * missing entry.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Assigned once in onCreate from one of two extras; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var myEmailObject: Email
    /**
     * Koin resolves this lazily on first access; it carries the message, adsLoaded,
     * resultScreenBanner and resultBackPressInterstitial LiveData used below.
     */
    val adsViewModel by viewModel<QrCodeViewModel>()
    val subscriptionViewModel by viewModel<SubscriptionViewModel>()
    /**
     * Replaced on every showRemoveAdsDialog call, so the click and key listeners always act on the
     * most recently built dialog.
     */
    private lateinit var dialog: AlertDialog
    /**
     * Assigned only in the interstitial load callback; onBackPressed checks isInitialized to
     * choose between the ad path and finishing directly.
     */
    private lateinit var mInterstitial: Any

    /**
     * Builds the premium dialog from its layout, binds the price observer to that layout, wires
     * the close and buy buttons, then shows it. An exception thrown anywhere in this sequence ends
     * the method without showing a dialog.
     */
    private fun showRemoveAdsDialog() {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater = this.layoutInflater
            val customView = inflater.inflate(R.layout.dialog_remove_ads, null)

            val btnRemoveAds: TextView = customView!!.findViewById(R.id.btnRemoveAds)
            val imageView2: ImageView = customView.findViewById(R.id.imageView2)
            val foregroundColorSpan = ForegroundColorSpan(
                ContextCompat.getColor(
                    this, R.color.iconColorActive
                )
            )
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            adsViewModel.message.removeObservers(this)
            // Bound to the activity lifecycle, so price updates keep reaching this dialog view
            // while the activity is started, until the dialog opens again.
            adsViewModel.message.observe(
                this, PriceDemoObserver(foregroundColorSpan, customView)
            )
            imageView2.setOnClickListener {

                dialog.dismiss()

            }
            // Dismisses before looking up the product, so a tap always closes the dialog; if
            // getSkuDetails returns null, no purchase flow starts.
            btnRemoveAds.setOnClickListener {

                dialog.dismiss()

                val skuDetails = subscriptionViewModel.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (skuDetails != null) {
                    subscriptionViewModel.makePurchase(
                        this, skuDetails
                    )
                }
            }
            builder.setView(customView)
            dialog = builder.create()
            dialog.setOnCancelListener {
                dialog.dismiss()
            }
            // Returning true consumes every key event, so back has to dismiss the dialog here
            // itself.
            dialog.setOnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }
            // A 25 pixel inset on every side around a transparent color leaves a see-through
            // margin between the window edge and the custom layout.
            val back = ColorDrawable(Color.TRANSPARENT)
            val inset = InsetDrawable(back, 25)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Writes each posted price string, colored with the given span, into txtInAppPriceDemo of the
     * dialog view it holds.
     */
    private class PriceDemoObserver(

        private val span: ForegroundColorSpan,
        private val view: View

    ) : Observer<String> {
        override fun onChanged(t: String) {
            val ss = SpannableStringBuilder(t)
            // The span covers index 0 to the string's length, so the whole price is colored;
            // INCLUSIVE_INCLUSIVE also colors text later inserted at either end.
            ss.setSpan(span, 0, t.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            // Looked up on the dialog's own view rather than through findViewCached, since the
            // dialog layout is not part of the activity's content view.
            val txtInAppPriceDemo: TextView = view.findViewById(R.id.txtInAppPriceDemo)
            txtInAppPriceDemo.text = ss
        }

    }

    /**
     * Opens the system insert-contact screen with only the email prefilled; the other fields get
     * empty strings. If no app handles the intent, startActivity throws and a toast is shown
     * instead.
     */
    private fun addToContacts() {
        try {
            val intent = Intent(ContactsContract.Intents.Insert.ACTION)
            intent.type = ContactsContract.Contacts.CONTENT_TYPE
            intent.putExtra(ContactsContract.Intents.Insert.NAME, "")
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, "")

            // Read back from the displayed, trimmed text rather than from myEmailObject.
            intent.putExtra(
                ContactsContract.Intents.Insert.EMAIL,
                (findViewCached(ViewIds.txtEmailAddress) as TextView).text.toString().trim()
            )

            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, "")
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, "")
            intent.putExtra(ContactsContract.Intents.Insert.POSTAL, "")
            intent.putExtra(ContactsContract.Intents.Insert.NOTES, "")
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this, R.string.no_app_found, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * getSkuDetailsList may return null, in which case nothing is observed. For each non-null
     * list, enableAds turns true as soon as any item has canPurchase false; the when branches
     * repeat that same test, and the remove-ads branch also publishes a price string.
     */
    private fun observeSubscriptions() {
        subscriptionViewModel.getSkuDetailsList()?.observe(this) { skuDetailsList ->
            skuDetailsList?.let {
                var enableAds = false
                for (skuDetails in skuDetailsList) {
                    if (!skuDetails.canPurchase) {
                        enableAds = true
                    }

                    when (skuDetails.sku) {

                        "year_sub" -> {
                            if (!skuDetails.canPurchase) {
                                enableAds = true
                            }
                        }
                        "mon_sub" -> {
                            if (!skuDetails.canPurchase) {
                                enableAds = true
                            }
                        }
                        AdsIDs.getRemoveAdsSku() -> {
                            if (!skuDetails.canPurchase) {
                                enableAds = true
                            }
                            val introductoryPrice = skuDetails.introductoryPrice
                            val price: String =
                                PriceFormatter.format(skuDetails.price)

                            // With currency code USD and a formatted price of 4.99 this gives "USD
                            // 4.99", and the one_time_purchase string is appended directly with no
                            // separator added here.
                            val strCurrencyCode =
                                skuDetails.priceCurrencyCode + " " + price
                            adsViewModel.message.value = strCurrencyCode + getString(R.string.one_time_purchase)
                        }
                    }
                    Log.d(
                        "subscription_item",
                        "Title ${skuDetails.title} Can Purchase: ${skuDetails.canPurchase}"
                    )
                }


                // apply writes asynchronously; onCreate reads this key on the next launch of this
                // screen, while the current screen reacts through adsLoaded.
                val sharedPref = getSharedPreferences("MySubPref", MODE_PRIVATE)

                val editor = sharedPref?.edit()

                editor?.putBoolean("remove_ads", enableAds)
                editor?.apply()
                // Google Ads Removed
                AdmobAdsManager.getInstance()
                    .removeAdsFromApp()

                // Setting value directly needs the main thread, which holds here because LiveData
                // observers run on it; the adsLoaded observer in onCreate reacts to this.
                adsViewModel.adsLoaded.value = enableAds
            }

        }
    }

    // Views are looked up once and then served from the cache.
    fun findViewCached(@IdRes id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both paths set RESULT_OK with an empty intent and finish; with an interstitial, finishing
     * waits for the ads manager's callback.
     */
    override fun onBackPressed() {
        if (::mInterstitial.isInitialized) {
            AdmobAdsManager.getInstance()
                .showInterstitialAd(this@EmailResultActivity, mInterstitial) {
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

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_result)

        // Registered before the stored flag is read, but its results arrive later, so the check
        // below always uses the value saved on an earlier run.
        observeSubscriptions()
        val sharedPref = getSharedPreferences("MySubPref", MODE_PRIVATE)

        // Defaults to false when the key was never written, so the ad and premium views stay
        // visible until a subscription list has been processed once.
        val adsRemoved = sharedPref.getBoolean("remove_ads", false)
        if (adsRemoved) {

            val frameLayoutNative: FrameLayout = findViewCached(ViewIds.mNativeAd) as FrameLayout
            frameLayoutNative.visibility = View.GONE
            val txtInApp: ConstraintLayout = findViewCached(ViewIds.btnPremium) as ConstraintLayout

            txtInApp.visibility = View.GONE

        }

        (findViewCached(ViewIds.btnPremium) as ConstraintLayout).setOnClickListener {
            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }
        

        // Offline hides the native container, but the banner observer below can still make it
        // visible if an ad reports itself available.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            val frameLayoutNative: FrameLayout = findViewCached(ViewIds.mNativeAd) as FrameLayout
            frameLayoutNative.visibility = View.GONE
        }

        // The observers are registered after this call; LiveData still delivers the latest value
        // to an observer when it becomes active.
        adsViewModel.loadAdSettings()


        adsViewModel.resultScreenBanner.observe(this) {
            val toShow = it.toShow
            // The ad is skipped only when remote config is enabled and toShow is false. With
            // remote config off it always loads; with it on and toShow true it loads; with it on
            // and toShow false the container is hidden.
            if (!(AdmobAdsManager.getInstance()
                    .isRemoteConfigEnable && !toShow)
            ) {
                AdmobAdsManager.getInstance().showNativeAd(
                    this,
                    "",
                    "YOUR_NATIVE_PLACEMENT_ID",
                    findViewCached(ViewIds.mNativeAd) as FrameLayout,
                    findViewCached(ViewIds.mNativeAdHolder) as ShimmerFrameLayout,
                    R.layout.admob_native_default_view,
                    R.layout.native_layout_facebook,
                    false,
                    1
                ) { _, isNativeAdAvailable ->
                    if (isNativeAdAvailable) {
                        (findViewCached(ViewIds.mNativeAd) as FrameLayout).visibility = View.VISIBLE
                    }
                }
            } else {
                (findViewCached(ViewIds.mNativeAd) as FrameLayout).visibility = View.GONE
            }


        }
        // Only true changes anything, so views hidden earlier stay hidden when false arrives.
        adsViewModel.adsLoaded?.observe(this) {

            if (it == true) {

                val frameLayoutNative: FrameLayout = findViewCached(ViewIds.mNativeAd) as FrameLayout
                frameLayoutNative.visibility = View.GONE

                val txtInApp: ConstraintLayout = findViewCached(ViewIds.btnPremium) as ConstraintLayout

                txtInApp.visibility = View.GONE

                // Google Ads Removed
                AdmobAdsManager.getInstance()
                    .removeAdsFromApp()
            }
        }
        // Uses the same remote-config gate as the native ad; a loaded ad is stored in
        // mInterstitial, which switches onBackPressed to the ad path.
        adsViewModel.resultBackPressInterstitial.observe(this) {
            val toShow = it.toShow
            if (!(AdmobAdsManager.getInstance()
                    .isRemoteConfigEnable && !toShow)
            ) {
                AdmobAdsManager.getInstance().loadInterstitialAd(
                    this@EmailResultActivity,
                    "",
                    "YOUR_INTERSTITIAL_PLACEMENT_ID",
                    1
                ) {
                    mInterstitial = it
                }
            }
        }
        // Month, day and four-digit year, formatted in the default locale.
        @SuppressLint("SimpleDateFormat")
        val dateFormat: DateFormat = SimpleDateFormat("MM/dd/yyyy")

        // A 12-hour clock with seconds and an AM/PM marker; both formats read
        // BarcodeTypes.helper.modifiedDate, not a field of the Email.
        @SuppressLint("SimpleDateFormat")
        val timeFormat: DateFormat = SimpleDateFormat("hh:mm:ss a")

        (findViewCached(ViewIds.txtDateCreated) as TextView).text =
            dateFormat.format(BarcodeTypes.helper.modifiedDate)
        (findViewCached(ViewIds.txtTimeOfCreation) as TextView).text =
            timeFormat.format(BarcodeTypes.helper.modifiedDate)

        // Entries opened from history carry the Email as JSON under "StringData"; all others carry
        // a Serializable Email under "object".
        if (intent.getStringExtra("From") == "HistoryFragment") {
            val str = intent.getStringExtra("StringData")
            myEmailObject = Gson().fromJson(str, Email::class.java)
        } else {
            myEmailObject = intent.getSerializableExtra("object") as Email
        }

        (findViewCached(ViewIds.txtEmailAddress) as TextView).text = myEmailObject.emailOfUser
        (findViewCached(ViewIds.txtEmailSubject) as TextView).text = myEmailObject.subjectOfEmail
        (findViewCached(ViewIds.txtMessage) as TextView).text = myEmailObject.body
        (findViewCached(ViewIds.btnBack) as ImageView).setOnClickListener {
            // Routes the on-screen back button through the same interstitial and result path as
            // system back.
            onBackPressed()
        }
        (findViewCached(ViewIds.btnSendEmail) as FrameLayout).setOnClickListener {
            // Send, share and copy each rebuild the same text from the displayed views, with every
            // line ending in the platform line separator; a subject of "Hi" and a message of "Yo"
            // give the lines "Subject : Hi" and "Message : Yo".
            val emailText = (findViewCached(ViewIds.txtEmailAddress) as TextView).text.toString().trim()
            val subjectText = (findViewCached(ViewIds.txtEmailSubject) as TextView).text.toString().trim()
            val messageText = (findViewCached(ViewIds.txtMessage) as TextView).text.toString().trim()
            val allData =
                "Email : ${emailText}${System.lineSeparator()}" +
                        "Subject : ${subjectText}${System.lineSeparator()}" +
                        "Message : ${messageText}${System.lineSeparator()}"
            // The address is the recipient, the subject the subject, the collected text the body.
            ShareUtils.sendEmail(
                this,
                emailText,
                subjectText,
                allData
            )
        }
        (findViewCached(ViewIds.btnAddContact) as FrameLayout).setOnClickListener {
            // Only the displayed address is passed on to the contact form.
            addToContacts()
        }
        (findViewCached(ViewIds.btnShare) as FrameLayout).setOnClickListener {
            val emailText = (findViewCached(ViewIds.txtEmailAddress) as TextView).text.toString().trim()
            val subjectText = (findViewCached(ViewIds.txtEmailSubject) as TextView).text.toString().trim()
            val messageText = (findViewCached(ViewIds.txtMessage) as TextView).text.toString().trim()
            val allData =
                "Email : ${emailText}${System.lineSeparator()}" +
                        "Subject : ${subjectText}${System.lineSeparator()}" +
                        "Message : ${messageText}${System.lineSeparator()}"
            // Hands the three labelled lines to ShareUtils.shareText as a single string.
            ShareUtils.shareText(this, allData)
        }
        (findViewCached(ViewIds.btnCopy) as FrameLayout).setOnClickListener {
            val emailText = (findViewCached(ViewIds.txtEmailAddress) as TextView).text.toString().trim()
            val subjectText = (findViewCached(ViewIds.txtEmailSubject) as TextView).text.toString().trim()
            val messageText = (findViewCached(ViewIds.txtMessage) as TextView).text.toString().trim()
            val allData =
                "Email : ${emailText}${System.lineSeparator()}" +
                        "Subject : ${subjectText}${System.lineSeparator()}" +
                        "Message : ${messageText}${System.lineSeparator()}"
            // Hands the same three-line text as share and send to ShareUtils.copyToClipboard.
            ShareUtils.copyToClipboard(this, allData)
        }

    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }
}
