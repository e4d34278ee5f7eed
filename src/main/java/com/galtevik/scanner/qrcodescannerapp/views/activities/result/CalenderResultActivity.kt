/*
 * Shows one scanned calendar event, lets the user share or copy it as text or pass it to a
 * calendar app, and handles the ad views and the remove-ads purchase. onCreate reads the saved
 * "remove_ads" flag, starts observeSubscriptions, sets up the ad observers, then loads the
 * Calender object from the intent and fills the labels. observeSubscriptions saves the purchase
 * state to preferences and to adsViewModel.adsLoaded, whose observer hides the ad views. It also
 * posts the remove-ads price to adsViewModel.message, which PriceObserver writes into the dialog.
 * Back navigation shows an interstitial only if one was loaded into mInterstitial.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.provider.CalendarContract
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdsIDs
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Calender
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValuesMetaData
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.SubscriptionViewModel
import com.galtevik.scanner.qrcodescannerapp.subscriptionUtills.localdb.AugmentedSkuDetails
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.PriceFormatter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class CalenderResultActivity : AppCompatActivity() {
    val adsViewModel: QrCodeViewModel by viewModel()
    val subscriptionViewModelAccessor: SubscriptionViewModel by viewModel()
    /**
     * Assigned in showRemoveAdsDialog just before show(). The listeners that read it only run
     * after that assignment, so they always see the current dialog.
     */
    private lateinit var dialog: AlertDialog

    /**
     * Set only by the loadInterstitialAd callback. onBackPressed checks isInitialized, so if no ad
     * arrived, back finishes the screen at once.
     */
    private lateinit var mInterstitial: Any
    private fun showRemoveAdsDialog() {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val dialogLayout = inflater.inflate(R.layout.dialog_remove_ads, null)
            val btnRemoveAds = dialogLayout.findViewById<TextView>(R.id.btnRemoveAds)
            val btnClose = dialogLayout.findViewById<ImageView>(R.id.imageView2)
            // A single span is made per dialog and reused by PriceObserver for every price update.
            val colorSpan = ForegroundColorSpan(
                ContextCompat.getColor(this@CalenderResultActivity, R.color.iconColorActive)
            )
            // A dialog opened before loses its observer, so only this dialog's view is updated.
            adsViewModel.message.removeObservers(this@CalenderResultActivity)
            // LiveData gives an observer its current value once it is active, so a price fetched
            // before the dialog opened still shows in it.
            adsViewModel.message.observe(this@CalenderResultActivity, PriceObserver<String>(colorSpan, dialogLayout))
            btnClose.setOnClickListener {
                dialog.dismiss()
            }

            btnRemoveAds.setOnClickListener {
                // The dialog is closed before the purchase flow starts, so it does not stay behind
                // the billing screen.
                dialog.dismiss()

                // When no details exist for the remove-ads SKU, the click only closes the dialog.
                val productDetailsList = subscriptionViewModelAccessor.getSkuDetails(AdsIDs.getRemoveAdsSku())
                if (productDetailsList != null) {
                    subscriptionViewModelAccessor.makePurchase(this@CalenderResultActivity,productDetailsList)
                }
            }
            builder.setView(dialogLayout)
            dialog = builder.create()
            dialog.setOnCancelListener {
                dialog.dismiss()
            }
            // Returning true for every key consumes all key events on the dialog. Back closes it,
            // and other keys have no effect.
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }
            val back = ColorDrawable(Color.TRANSPARENT)
            // Puts 25 pixels of transparent space on each side of the dialog content.
            val inset = InsetDrawable(back, 25)
            dialog.window!!.setBackgroundDrawable(inset)
            dialog.show()
        } catch (e: Exception) {
            // the dialog is simply not shown
        }
    }
    private fun observeSubscriptions() {
        // If skuDetailsList is null, nothing is observed and the saved "remove_ads" flag keeps its
        // last value.
        subscriptionViewModelAccessor.skuDetailsList?.observe(this, Observer { skuDetailsList ->
            skuDetailsList?.let {


                // Reset on each emission. It becomes true if any SKU in the list has canPurchase
                // false. For example, [year_sub can buy, remove-ads SKU cannot] gives true, and
                // saving that later hides the ads.
                var removeAd = false

                for (details in skuDetailsList)
                {
                    // This line alone covers every SKU. The when branches below repeat the same
                    // check for the named SKUs.
                    if(!removeAd) removeAd = !details.canPurchase

                    when(details.sku) {
                        "year_sub" -> {
                            if(!details.canPurchase)
                            {
                                removeAd = true
                            }
                        }
                        "mon_sub" ->{
                            if(!details.canPurchase)
                            {
                                removeAd = true
                            }
                        }
                        AdsIDs.getRemoveAdsSku() -> {
                            if (!details.canPurchase) removeAd = true
                            val introductoryPriceAmountMicros = details.introductoryPrice

                            val price =
                                PriceFormatter.format(details.price)
                            // For example, currency "USD" and a formatted price of "4.99" give
                            // "USD 4.99", and the one-time-purchase string is then appended.
                            val priceWithCurrency= "${details.priceCurrencyCode} $price"

                            adsViewModel.message.value = priceWithCurrency+getString(R.string.one_time_purchase)
                        }
                    }

                    Log.d(
                        "subscription_item",
                        "Title " + details.title + " Can Purchase: " + details.canPurchase
                    )

                }



                // Overwritten on every emission. onCreate reads it on the next launch, before this
                // observer has fired.
                val sharedPreference =  getSharedPreferences("MySubPref", MODE_PRIVATE);
                val editor =sharedPreference?.edit()
                editor?.putBoolean("remove_ads",removeAd)
                editor?.apply()
                AdmobAdsManager.getInstance().removeAdsFromApp()
                // true triggers the adsLoaded observer in onCreate, which hides the ad views.
                // false leaves their visibility as it is.
                adsViewModel.adsLoaded.value =removeAd


            }
        })
    }
    /**
     * Each time the message changes, it replaces txtInAppPriceDemo in the dialog layout with the
     * whole string in the active icon color.
     */
    private class PriceObserver<T>(private val span: ForegroundColorSpan, private val view: View): Observer<String> {
        override fun onChanged(s: String) {
            val spannable = SpannableStringBuilder(s)
            // The span covers the string from 0 to its length. An empty price gives a zero-length
            // span and an empty label.
            spannable.setSpan(span, 0, s.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            view.findViewById<TextView>(R.id.txtInAppPriceDemo).text = spannable
        }
    }

    /**
     * Set in onCreate before any button listener is attached, so insertCalendarEvent and the share
     * text can rely on it.
     */
    lateinit var myCalenderObject: Calender
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Both paths return RESULT_OK with an empty intent. When an interstitial is present, finish
     * runs in the ad manager's callback instead of at once.
     */
    override fun onBackPressed() {

        if(::mInterstitial.isInitialized){
            AdmobAdsManager.getInstance().showInterstitialAd(this, mInterstitial) {
                val myIntent = Intent()
                setResult(Activity.RESULT_OK, myIntent)
                finish()
            }
        }
        else{
            val myIntent = Intent()
            setResult(Activity.RESULT_OK, myIntent)
            finish()
        }
    }

    @SuppressLint("SimpleDateFormat")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calender_result)
        val sharedPreference =  getSharedPreferences("MySubPref", MODE_PRIVATE)
        // getBoolean returns false until observeSubscriptions has saved the flag at least once.
        var removeAd:Boolean = sharedPreference?.getBoolean("remove_ads",false)!!
        if(removeAd){
            val adContanier = findViewById<FrameLayout>(R.id.mNativeAd)
            adContanier.visibility = View.GONE
            val adsView = findViewById<ConstraintLayout>(R.id.btnPremium)
            adsView.visibility = View.GONE
        }
        // Started before the ad setup, so current store data can override the saved flag through
        // adsLoaded.
        observeSubscriptions()


        // Without a network, the native container starts hidden. The banner callback below can
        // still make it visible if an ad loads.
        if(!NetworkUtils.isNetworkAvailable(this)){
            val adContanier = findViewById<FrameLayout>(R.id.mNativeAd)
            adContanier.visibility = View.GONE
        }
        findViewById<ConstraintLayout>(R.id.btnPremium).setOnClickListener {

            Timber.tag("Premium_Click").d("Premium btn Clicked")
            showRemoveAdsDialog()
        }

        adsViewModel.loadAdSettings()
        adsViewModel.resultScreenBanner.observe(this, object :
            Observer<RemoteAdValuesMetaData> {

            override fun onChanged(configValue: RemoteAdValuesMetaData) {
                // The native ad is skipped only when remote config is on and this placement is set
                // not to show. In every other case, an ad is requested.
                if (AdmobAdsManager.getInstance().isRemoteConfigEnable && configValue.toShow.not()) {
                    val nativeAdContainer =
                        findViewById<FrameLayout>(R.id.mNativeAd)
                    nativeAdContainer.visibility = View.GONE
                } else {

                    AdmobAdsManager.getInstance().showNativeAd(
                        this@CalenderResultActivity,
                        "",
                        "YOUR_FB_NATIVE_PLACEMENT_ID", findViewById(R.id.mNativeAd),
                        findViewById(R.id.mNativeAdHolder), R.layout.admob_native_default_view,
                        R.layout.native_layout_facebook, false,
                        1
                    ) { _, isLoaded ->
                        if (isLoaded) {
                            val nativeAdContainer =
                                findViewById<FrameLayout>(R.id.mNativeAd)
                            // The container becomes visible only after a successful load, even if
                            // it was hidden earlier for lack of a network.
                            nativeAdContainer.visibility = View.VISIBLE

                        }
                    }
                }

            }
        })



        // Only true acts. false or null leaves the ad views as they are, so views hidden once stay
        // hidden.
        adsViewModel.adsLoaded?.observe(this, Observer{ loaded ->
            if (loaded == true){

                val adContanier = findViewById<FrameLayout>(R.id.mNativeAd)
                adContanier.visibility = View.GONE
                val adsView = findViewById<ConstraintLayout>(R.id.btnPremium)
                adsView.visibility = View.GONE
                AdmobAdsManager.getInstance().removeAdsFromApp()
            }
        })


        adsViewModel.resultBackPressInterstitial.observe(this, object :
            Observer<RemoteAdValuesMetaData> {

            override fun onChanged(configValue: RemoteAdValuesMetaData) {
                // The interstitial is loaded when remote config is off or when the config asks for
                // it, which mirrors the banner rule above.
                if (AdmobAdsManager.getInstance().isRemoteConfigEnable.not() || configValue.toShow) {

                    AdmobAdsManager.getInstance().loadInterstitialAd(
                        this@CalenderResultActivity, "", "YOUR_FB_INTERSTITIAL_PLACEMENT_ID",
                        1
                    ) { ad ->
                        mInterstitial = ad
                    }
                }

            }
        })



        // Both formatters use the default locale and time zone.
        val dfForDate: DateFormat = SimpleDateFormat("MM/dd/yyyy")
        val dfForTime: DateFormat = SimpleDateFormat("hh:mm:ss a")
        val dateView = findViewById<TextView>(R.id.txtDateCreated)
        // The date and time labels both come from BarcodeTypes.helper.modifiedDate, not from the
        // event. "hh" with "a" gives 12-hour time with an AM/PM marker.
        dateView.text = dfForDate.format(BarcodeTypes.helper.modifiedDate)
        val timeView = findViewById<TextView>(R.id.txtTimeOfCreation)
        timeView.text = dfForTime.format(BarcodeTypes.helper.modifiedDate)

        // Opened from HistoryFragment, the event arrives as a JSON string under "StringData". From
        // anywhere else, it arrives as a Serializable under "object".
        myCalenderObject = if (intent.getStringExtra("From") == "HistoryFragment") {
            Gson().fromJson(intent.getStringExtra("StringData"), Calender::class.java)

        } else {
            intent.getSerializableExtra("object") as Calender
        }




        val backBtn = findViewById<ImageView>(R.id.imgBack)
        backBtn.setOnClickListener {
            onBackPressed()
        }


        findViewById<TextView>(R.id.txtTitleEvent).text =
            myCalenderObject.eventTitle

        findViewById<TextView>(R.id.txtEventDescription).text =
            myCalenderObject.eventNotes

        findViewById<TextView>(R.id.txtLocationOfEvent).text =
            myCalenderObject.eventAddress

        // The stored value is read as epoch milliseconds in the device time zone. "hh" with "a"
        // gives 12-hour time with its AM/PM marker, so 13:00 shows as "01:00 PM".
        findViewById<TextView>(R.id.txtStartDate).text =
            myCalenderObject.eventStartingDate?.let { formatDate(it.toLong(), "dd/MM/yyyy hh:mm a") }

        // When eventEndingDate is null, let is skipped, the label gets null, and a TextView shows
        // null as empty text.
        findViewById<TextView>(R.id.txtEndingDate).text =
            myCalenderObject.eventEndingDate?.let { formatDate(it.toLong(), "dd/MM/yyyy hh:mm a") }


        // Read back from the labels after they are filled, so the shared text matches what is
        // shown. It is built once, and the listeners below keep that string.
        val title =
            (findViewById<TextView>(R.id.txtTitleEvent).text.toString().trim()
                    + System.lineSeparator())
        val eDescription =
            (findViewById<TextView>(R.id.txtEventDescription).text.toString().trim()
                    + System.lineSeparator())
        val startingDate =
            (findViewById<TextView>(R.id.txtStartDate).text.toString().trim()
                    + System.lineSeparator())
        val endDate = findViewById<TextView>(R.id.txtEndingDate).text.toString().trim()

        // With title "Party", empty notes, start "05/06/2024 07:30 AM" and end "05/06/2024 09:00 AM",
        // the lines read "Name : Party", "Event Description : ", "Starting Date : 05/06/2024
        // 07:30 AM", "Ending Date : 05/06/2024 09:00 AM", each followed by the system line separator.
        val calenderText =
            ("Name : " + title +
                    "Event Description : " + eDescription +
                    "Starting Date : " + startingDate +
                    "Ending Date : " + ( endDate +
                    System.lineSeparator()))

        // Share and copy send the same calenderText.
        findViewById<FrameLayout>(R.id.btnShare).setOnClickListener {
            ShareUtils.shareText(
                this@CalenderResultActivity,
                calenderText
            )
        }
        findViewById<FrameLayout>(R.id.btnCopy).setOnClickListener {
            ShareUtils.copyToClipboard(
                this@CalenderResultActivity,
                calenderText
            )
        }

        findViewById<FrameLayout>(R.id.btnAddToCalendar)
            .setOnClickListener {
                insertCalendarEvent()
            }
    }

    /**
     * Asks a calendar app to create a prefilled event from the raw stored fields, so the user can
     * still edit it before saving.
     */
    private fun insertCalendarEvent() {
        val intent = Intent(Intent.ACTION_INSERT)
            .setData(CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.Events.TITLE, myCalenderObject.eventTitle)
            .putExtra(CalendarContract.Events.ALL_DAY, false)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,myCalenderObject.eventStartingDate)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, myCalenderObject.eventEndingDate)
            .putExtra(CalendarContract.Events.EVENT_LOCATION, myCalenderObject.eventAddress)
            .putExtra(CalendarContract.Events.DESCRIPTION, myCalenderObject.eventNotes)
            .putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE)
            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_FREE)
        startActivity(intent)
    }
    override fun onPause() {
        super.onPause()
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatDate(time: Long, pattern: String): String? {
        val ft = SimpleDateFormat(pattern)
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = time
        val result = calendar.time
        return ft.format(result)
    }

    override fun onResume() {
        super.onResume()
    }

}
