/*
 * Lets the user crop a square region of an image file, scans that region for barcodes with ML Kit,
 * and sends the first result to a screen made for its type. The scan button draws the crop view to
 * a bitmap and hands it to scanBitmap. On success, the sound and vibration feedback runs.
 * processBarcode then saves the full image loaded in onCreate as a PNG, builds a model object for
 * the barcode's value type, may record it in history through the view model, and starts the
 * matching result activity. Text and URL payloads go through handleRawText, which picks a screen
 * by prefix, by scheme or by domain. Settings read from the default shared preferences control
 * sound, vibration, history and clipboard copying; when any result screen returns, this activity
 * finishes with RESULT_OK.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.webkit.URLUtil
import android.widget.TextView
import com.naver.android.helloyako.imagecropview.ImageCropView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.drawToBitmap
import androidx.preference.PreferenceManager
import com.google.gson.Gson
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.models.DateConverter
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Calender
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Email
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Geo
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Sms
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Spotify
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Telephone
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Wifi
import com.galtevik.scanner.qrcodescannerapp.scanner.fragment.ScanTextUtils
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.CalenderResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.CellPhoneResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ContactResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.DiscordResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.EmailResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.FacebookResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.GeoResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.InstagramResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.MyCardResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.PaypalResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ProductResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ProductResultActivityAmazon
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.SmsResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.SpotifyResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TextResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TicTokResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TwitterResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ViberResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WebResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WhatsappResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WifiResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.YoutubeResultActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext

/**
 * Implements CoroutineScope by delegating to its own MainScope, so any coroutine launched on the
 * activity uses the main dispatcher and is cancelled by onDestroy.
 */
class QrCodeCropActivity : AppCompatActivity(), CoroutineScope {
    /**
     * Passed with the result screens that processBarcode starts for decoded structured types.
     * onActivityResult never checks either code, so both lead to the same finish.
     */
    private val primaryRequestCode = 1230
    /**
     * Passed with every result screen that handleRawText starts.
     */
    private val secondaryRequestCode = 1022
    /**
     * Holds the full-size image read from the file path in onCreate. This image, not the cropped
     * render that is scanned, is what gets saved with the history entry. It stays null if loading
     * fails, and then a found barcode is never processed.
     */
    private var qrBitmap: Bitmap? = null
    private val coroutineScope: CoroutineScope = MainScope()
    /**
     * Provided by Koin and used here only to insert history rows.
     */
    private val viewModel: QrCodeViewModel by viewModel()

    //Shared Preferences for Settings
    private var soundEnabled: Boolean = false
    /**
     * These flags start false, and onCreate overwrites them from preferences before any click can
     * trigger a scan.
     */
    private var vibrationEnabled: Boolean = false
    /**
     * Read only in onCreate and never refreshed in onResume. When true, text results are copied to
     * the clipboard as untrimmed rawData.
     */
    private var autoCopyEnabled: Boolean = false
    /**
     * Checked in saveToHistory. When false, no history row is written, but processBarcode still
     * saves the PNG.
     */
    private var saveHistoryEnabled: Boolean = false
    /**
     * Assigned in onCreate and read again in onResume, which the lifecycle always calls after
     * onCreate.
     */
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * These lazy lookups resolve on first use, which must come after setContentView in onCreate,
     * or findViewById returns null.
     */
    private val cropView by lazy { findViewById<ImageCropView>(R.id.crop_view) }
    /**
     * Wired in onCreate. Scan draws and scans the crop, and cancel finishes without setting a
     * result.
     */
    private val scanImage by lazy { findViewById<TextView>(R.id.scanImage) }
    private val cancelImage by lazy { findViewById<TextView>(R.id.cancelImage) }


    //No Qr Code
    private lateinit var btnRetry: TextView
    private lateinit var btnFeedback: TextView
    /**
     * Rebuilt on every showNoQrDialog call. The click, cancel and key listeners each dismiss
     * whichever dialog this field holds when they fire.
     */
    private lateinit var dialog: AlertDialog
    private lateinit var dialogBuilder: AlertDialog.Builder


    /**
     * Counts the occurrences of c by appending each match to a builder and returning its length.
     * For example, "a;b;c" with ';' gives 2.
     */
    private fun countChar(str: String, c: Char): Int {
        val matches = StringBuilder()
        str.forEach { ch ->
            if (ch == c)
                matches.append(ch)
        }
        return matches.length
    }

    /**
     * Runs ML Kit barcode detection on the given bitmap asynchronously, so results arrive in the
     * success or failure listener rather than on return.
     */
    private fun scanBitmap(bitmap: Bitmap) {
        try {
            // Rotation 0, because the caller's bitmap is drawn from the on-screen view and is
            // already upright.
            val inputImage = InputImage.fromBitmap(bitmap, 0)
            // Default client with no options, so every format the library supports is searched
            // for.
            val scanner = BarcodeScanning.getClient()
            scanner.process(inputImage)
                    .addOnSuccessListener { barcodesList ->
                        if (barcodesList != null) {
                            try {
                                // When several barcodes are found, only the first is used. An
                                // empty list shows the no-code dialog.
                                if (barcodesList.size > 0) {
                                    // Feedback plays before qrBitmap is checked, so it plays even
                                    // when no result screen follows.
                                    playSoundAndVibrate()
                                    // Stores the scan time on the shared BarcodeTypes helper.
                                    // processBarcode sets it again when it starts.
                                    BarcodeTypes.helper.dateModified = DateConverter.dateToMillis(Date())

                                    // Skipped when the original image could not be loaded in
                                    // onCreate. Any exception thrown in this branch is swallowed
                                    // by the inner catch.
                                    qrBitmap?.let { processBarcode(barcodesList[0], it) }
                                } else {
                                    showNoQrDialog()
                                }
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                    .addOnFailureListener {
                        // Detection errors are handled the same way as an empty result.
                        showNoQrDialog()
                    }
        } catch (e: Exception) {
            // Only exceptions raised while building the input image or starting detection reach
            // this catch.
            e.printStackTrace()
        }
    }

    /**
     * Picks a PNG name that does not exist yet under cacheDir/QrCodeCropped: qr_image_crop.png
     * first, then qr_image_crop1.png, qr_image_crop2.png and so on. The file itself is not
     * created, so repeated calls return the same name until something writes that file.
     */
    private fun createCroppedImageUri(): Uri {
        val dir = File(this.cacheDir, "QrCodeCropped")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        var filename = "qr_image_crop"
        var file = File(dir, filename + ".png")
        var suffix: Int = 0
        while (file.exists()) {
            suffix++
            file = File(dir, filename + suffix.toString() + ".png")
        }
        return Uri.fromFile(file)
    }

    /**
     * Builds a model for the barcode's value type, records it in history and opens the matching
     * result screen. Any exception, including one from a !! on an absent field, ends in the
     * no-code dialog. Value types missing from the when, such as driver licence or unknown, only
     * save the image.
     */
    private fun processBarcode(barcode: Barcode, bitmap: Bitmap) {
        try {
            Log.d(
                    "RawDataAfterScan ",
                    " ${barcode.rawValue}"
            )
            BarcodeTypes.helper.dateModified = DateConverter.dateToMillis(Date())
            // The PNG is written before rawValue is checked, so a barcode with a null raw value
            // still leaves a saved file, but no history row and no screen.
            val uri = saveQrBitmap(bitmap)
            val type: Int = barcode.valueType
            val rawData: String = barcode.rawValue ?: return
            val gson = Gson()
            when (type) {
                Barcode.TYPE_CONTACT_INFO -> {
                    // Exactly four semicolons selects the short Contact form, and any other count
                    // builds the fuller my-card form. For example, "MECARD:N:X;TEL:5;;;" has four
                    // and opens ContactResultActivity.
                    val semicolonCount = countChar(rawData, ';')
                    if (semicolonCount == 4) {
                        // If contactInfo or its phone or email list is null, the !! on isNotEmpty
                        // throws and the outer catch shows the no-code dialog. A name without a
                        // formatted name also throws.
                        val contact =
                                Contact(
                                        if (barcode.contactInfo?.name != null) barcode.contactInfo?.name!!.formattedName!! else "",
                                        if (barcode.contactInfo?.phones?.isNotEmpty()!!) barcode.contactInfo?.phones?.get(0)?.number.toString() else "",
                                        if (barcode.contactInfo?.emails?.isNotEmpty()!!) barcode.contactInfo?.emails?.get(0)?.address.toString() else "",
                                        rawData
                                )
                        val jsonData = gson.toJson(contact)
                        // Stored as type 4 with the contact label. History keeps the JSON text,
                        // while the result screen receives the object through the "object" extra.
                        saveToHistory(4, uri, jsonData, rawData, getString(R.string.txt_contact))
                        val contactResultActivity = Intent(
                            this,
                            ContactResultActivity::class.java
                        )
                        contactResultActivity.putExtra(
                            "object",
                            contact
                        )
                        startActivityForResult(contactResultActivity, primaryRequestCode)
                    } else {
                        val phones = barcode.contactInfo?.phones
                        val emails = barcode.contactInfo?.emails
                        val addresses = barcode.contactInfo?.addresses
                        val urls = barcode.contactInfo?.urls
                        // Keeps only the first phone, email, address line and URL. The same !! on
                        // isNotEmpty throws when any of these lists is null, and an address with
                        // no lines throws on index 0.
                        val contact = Contact(
                                barcode.contactInfo?.name?.formattedName ?: "",
                                if (phones?.isNotEmpty()!!) phones?.get(0)?.number.toString() else "",
                                if (emails?.isNotEmpty()!!) emails?.get(0)?.address.toString() else "",
                                if (addresses?.isNotEmpty()!!) addresses!![0].addressLines[0].toString() else "",
                                if (urls?.isNotEmpty()!!) urls!![0] else "",
                                0L,
                                barcode.contactInfo?.organization ?: "",
                                try {
                                    // When the text has no "NOTE:", the note is the card's title; else it
                                    // ends at its line's end or at the ';' that ends a MECARD field; an escaped
                                    // delimiter such as "\;" stays in it, unescaped.
                                    barcode.rawValue!!.let { Regex("NOTE:((?:\\\\.|[^;\\\\\r\n])*)").find(it)?.groupValues?.get(1)?.replace(Regex("\\\\([\\\\;:,])"), "$1") ?: barcode.contactInfo?.title ?: "" }
                                } catch (e: Exception) {
                                    // Reached only when the note extraction throws. The card's
                                    // title, or an empty string, is used instead.
                                    barcode.contactInfo?.title ?: ""
                                },
                                rawData
                        )
                        val jsonData = gson.toJson(contact)
                        // Stored as type 11 with the my-card label, unlike the four-semicolon
                        // case, which uses type 4.
                        saveToHistory(11, uri, jsonData, rawData, getString(R.string.txt_my_card))
                        val myCardResultActivity = Intent(this, MyCardResultActivity::class.java)
                        myCardResultActivity.putExtra("object", contact)
                        startActivityForResult(myCardResultActivity, primaryRequestCode)
                    }
                }
                Barcode.TYPE_EMAIL -> {
                    // A missing address, subject or body becomes an empty string.
                    val email = Email(
                            barcode.email?.address ?: "",
                            barcode.email?.subject ?: "",
                            barcode.email?.body ?: "",
                            "Nothing"
                    )
                    val jsonData = gson.toJson(email)
                    saveToHistory(9, uri, jsonData, rawData, getString(R.string.txt_email))
                    val emailResultActivity = Intent(
                        this,
                        EmailResultActivity::class.java
                    )
                    emailResultActivity.putExtra("object", email)
                    startActivityForResult(emailResultActivity, primaryRequestCode)
                }
                // ISBN and product codes are both saved as plain text with type 20.
                Barcode.TYPE_ISBN, Barcode.TYPE_PRODUCT -> {
                    val textData = PlainText(rawData)
                    val jsonData = gson.toJson(textData)
                    saveToHistory(20, uri, jsonData, rawData, getString(R.string.txt_product))

                    // UPC-A and EAN-13 open the Amazon product screen, and any other format opens
                    // the generic product screen.
                    if (barcode.format == Barcode.FORMAT_UPC_A
                        || barcode.format == Barcode.FORMAT_EAN_13
                    ) {
                        val amazonResultIntent = Intent(
                                this,
                            ProductResultActivityAmazon::class.java
                        )
                        amazonResultIntent.putExtra("object", textData)
                        startActivityForResult(amazonResultIntent, primaryRequestCode)
                    } else {
                        val productResultIntent = Intent(
                                this,
                                ProductResultActivity::class.java
                        )
                        productResultIntent.putExtra("object", textData)
                        startActivityForResult(productResultIntent, primaryRequestCode)
                    }
                }
                Barcode.TYPE_PHONE -> {
                    // A missing phone block passes a null number on to Telephone.
                    val cellPhone = Telephone(
                            barcode.phone?.number,
                            "Nothing"
                    )
                    val jsonData = gson.toJson(cellPhone)
                    saveToHistory(5, uri, jsonData, rawData, getString(R.string.txt_cellphone))
                    val cellPhoneResultActivity = Intent(
                            this,
                            CellPhoneResultActivity::class.java
                    )
                    cellPhoneResultActivity.putExtra("object", cellPhone)
                    startActivityForResult(cellPhoneResultActivity, primaryRequestCode)
                }
                Barcode.TYPE_SMS -> {
                    // When the sms block is null, toString on the null number gives the text
                    // "null", while the message stays null.
                    val sms = Sms(
                            barcode.sms?.phoneNumber.toString(),
                            barcode.sms?.message
                    )
                    val jsonData = gson.toJson(sms)
                    saveToHistory(10, uri, jsonData, rawData, "Sms")
                    val smsResultActivity = Intent(this, SmsResultActivity::class.java)
                    smsResultActivity.putExtra("object", sms)
                    startActivityForResult(smsResultActivity, primaryRequestCode)
                }
                Barcode.TYPE_TEXT -> {
                    // TEXT and URL share handleRawText. The flag only matters when no more
                    // specific rule matches.
                    handleRawText(rawData, false, gson, uri)
                }
                Barcode.TYPE_URL -> {
                    handleRawText(rawData, true, gson, uri)
                }
                Barcode.TYPE_WIFI -> {
                    // Every other value, including a null wifi block, is labelled "WEP".
                    val security = when (barcode.wifi?.encryptionType) {
                        Barcode.WiFi.TYPE_OPEN -> "Open"
                        Barcode.WiFi.TYPE_WPA -> "WPA"
                        else -> "WEP"
                    }
                    // A null ssid or password becomes an empty string, and rawData is kept
                    // alongside.
                    val wifi = Wifi(
                            barcode.wifi?.ssid ?: "",
                            security,
                            barcode.wifi?.password ?: "",
                            rawData
                    )
                    val jsonData = gson.toJson(wifi)
                    saveToHistory(2, uri, jsonData, rawData, "Wifi")
                    val wifiResultActivity = Intent(this, WifiResultActivity::class.java)
                    wifiResultActivity.putExtra("object", wifi)
                    startActivityForResult(wifiResultActivity, primaryRequestCode)
                }
                Barcode.TYPE_GEO -> {
                    // geoPoint!! throws when the block is absent, which ends in the no-code
                    // dialog.
                    val geo = Geo(
                            barcode.geoPoint!!.lat.toString(),
                            barcode.geoPoint!!.lng.toString()
                    )
                    val jsonGeo = gson.toJson(geo)
                    // Uses the same type 15 and Geo label as geo: text handled in handleRawText.
                    saveToHistory(15, uri, jsonGeo, rawData, "Geo")
                    val geoResultActivity = Intent(this, GeoResultActivity::class.java)
                    geoResultActivity.putExtra("object", geo)
                    startActivityForResult(geoResultActivity, primaryRequestCode)
                }
                Barcode.TYPE_CALENDAR_EVENT -> {
                    val barcodeCalender = barcode.calendarEvent
                    Timber.d("MyCalendResultString " + barcode.calendarEvent?.start)
                    var eventStartTimestamp : Long = 0
                    var eventEndTimestamp : Long = 0
                    // Each timestamp stays 0 when its start or end is missing, or when building or
                    // parsing the string throws.
                    try {
                        Log.d(
                                "dateStringForStart ",
                                "" + barcode.calendarEvent!!.start
                        )
                        // The formatter reads the fields as GMT, so the timestamp is the barcode's
                        // wall-clock time taken as a UTC instant, with no local zone shift.
                        val formatter =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                        formatter.timeZone = TimeZone.getTimeZone("GMT")
                        // Fields are joined without zero padding, so month 3 and minutes 5 appear
                        // as "-3-" and ":5:". SimpleDateFormat still parses these, because numeric
                        // fields accept fewer digits when parsing.
                        val dateStringForStart =
                                barcodeCalender?.start?.run { "${year}-${month}-${day} ${hours}:${minutes}:${seconds}" }
                        if (dateStringForStart != null) {
                            eventStartTimestamp = formatter.parse(dateStringForStart)!!.time
                            Log.d("dateStringForStart ", "" + dateStringForStart)
                        }

                        val dateStringForEnd =
                                barcodeCalender?.end?.run { "${year}-${month}-${day} ${hours}:${minutes}:${seconds}" }
                        if (dateStringForEnd != null) {
                            eventEndTimestamp = formatter.parse(dateStringForEnd)!!.time
                            Log.d("dateStringForStart ", "" + dateStringForEnd)
                        }
                    } catch (e: Exception) {
                        Timber.d("mEventDatesException " + e.message)
                    }
                    // Summary, location and description fall back to empty strings, and the
                    // timestamps come from the block above.
                    val myCalendar = Calender(
                            if (barcodeCalender?.summary != null) barcodeCalender.summary.toString() else "",
                            -1,
                            eventStartTimestamp,
                            eventEndTimestamp,
                            "null",
                            0,
                            if (barcodeCalender?.location != null) barcodeCalender.location.toString() else "",
                            if (barcodeCalender?.description != null) barcodeCalender.description.toString() else ""
                    )
                    val jsonData = gson.toJson(myCalendar)
                    saveToHistory(13, uri, jsonData, rawData, getString(R.string.txt_calender))
                    val calenderResultIntent = Intent(this, CalenderResultActivity::class.java)
                    calenderResultIntent.putExtra("object", myCalendar)
                    startActivityForResult(calenderResultIntent, primaryRequestCode)
                }
            }

        } catch (e: Exception) {
            showNoQrDialog()
        }
    }

    /**
     * Sorts text or URL content by fixed prefixes, then by the scheme before the first colon and
     * by ScanTextUtils.getDomainName, and opens the first matching screen. Branch order decides
     * the outcome, because several tests can match the same text. Every branch saves history
     * before starting its activity with the secondary request code.
     */
    private fun handleRawText(
            rawData: String,
            toWeb: Boolean,
            gson: Gson,
            resolvedUri: Uri
    ) {
        // Exceptions outside the inner try, such as those from saveToHistory or
        // startActivityForResult in the prefix branches, are swallowed by the outer catch, and
        // then no screen opens.
        try {
            // Prefix tests use the trimmed text, so leading spaces do not block a match. Later
            // tests and the stored raw value use rawData exactly as scanned.
            val trimmedText = rawData.trim()
            // Position of the first colon. A value of -1 sends the text to the no-scheme branch.
            val colonIndex = trimmedText.indexOf(":")
            // One PlainText and its JSON serve most branches. The geo branch and the first spotify
            // branch build their own models.
            val plainText = PlainText(trimmedText)
            val jsonPlainText = gson.toJson(plainText)
            when {
                trimmedText.startsWith("whatsapp://send?phone=") -> {
                    saveToHistory(8, resolvedUri, jsonPlainText, rawData, "Whatsapp")
                    val whatsappResultActivity =
                        Intent(this, WhatsappResultActivity::class.java)
                    whatsappResultActivity.putExtra("object", plainText)
                    startActivityForResult(whatsappResultActivity, secondaryRequestCode)
                }
                // Matches only the https www form. Other links can still match later against the
                // "paypal.me" domain.
                trimmedText.startsWith("https://www.paypal.me") -> {
                    saveToHistory(12, resolvedUri, jsonPlainText, rawData, "Paypal")
                    val paypalResultActivity =
                        Intent(this, PaypalResultActivity::class.java)
                    paypalResultActivity.putExtra("object", plainText)
                    startActivityForResult(paypalResultActivity, secondaryRequestCode)
                }
                // Both full YouTube links and youtu.be short links match here.
                trimmedText.startsWith("https://www.youtube.com") || trimmedText.startsWith("https://youtu.be/") -> {
                    saveToHistory(7, resolvedUri, jsonPlainText, rawData, "Youtube")
                    val youtubeResultActivity =
                        Intent(
                                this,
                                YoutubeResultActivity::class.java
                        )
                    youtubeResultActivity.putExtra("object", plainText)
                    startActivityForResult(youtubeResultActivity, secondaryRequestCode)
                }
                trimmedText.startsWith("instagram://user?username=") -> {
                    saveToHistory(14, resolvedUri, jsonPlainText, rawData, "Instagram")
                    val instagramResultActivity =
                        Intent(
                                this,
                                InstagramResultActivity::class.java
                        )
                    instagramResultActivity.putExtra("object", plainText)
                    startActivityForResult(instagramResultActivity, secondaryRequestCode)
                }
                // The cut uses rawData, not the trimmed text. substringBefore and substringAfter
                // return the whole string when ',' is missing, so "geo:12.5" gives "12.5" for both
                // lat and lng.
                trimmedText.contains("geo") && trimmedText.startsWith("geo:") -> {
                    val geoText = rawData.substringAfter("geo:")
                    val lat = geoText.substringBefore(",")
                    val lng = geoText.substringAfter(",")
                    val geoData = Geo(lat, lng)
                    val jsonGeo = gson.toJson(geoData)
                    // Lat and lng are stored as unparsed strings, so "geo:1,2,3" gives lat "1" and
                    // lng "2,3", and "geo:1,2?q=x" gives lng "2?q=x".
                    saveToHistory(15, resolvedUri, jsonGeo, rawData, "Geo")
                    val geoResultActivity = Intent(this, GeoResultActivity::class.java)
                    geoResultActivity.putExtra("object", geoData)
                    startActivityForResult(geoResultActivity, secondaryRequestCode)
                }
                trimmedText.startsWith("https://www.tiktok.com/") -> {
                    saveToHistory(19, resolvedUri, jsonPlainText, rawData, "TikTok")
                    val ticTokResultActivity =
                        Intent(this, TicTokResultActivity::class.java)
                    ticTokResultActivity.putExtra("object", plainText)
                    startActivityForResult(ticTokResultActivity, secondaryRequestCode)
                }
                trimmedText.startsWith("viber://add?number") -> {
                    saveToHistory(17, resolvedUri, jsonPlainText, rawData, "Viber")
                    val viberResultActivity =
                        Intent(this, ViberResultActivity::class.java)
                    viberResultActivity.putExtra("object", plainText)
                    startActivityForResult(viberResultActivity, secondaryRequestCode)
                }
                trimmedText.startsWith("www.discord.com") -> {
                    saveToHistory(21, resolvedUri, jsonPlainText, rawData, "Discord")
                    val discordResultActivity =
                        Intent(this, DiscordResultActivity::class.java)
                    discordResultActivity.putExtra("object", plainText)
                    startActivityForResult(discordResultActivity, secondaryRequestCode)
                }
                // No colon at all: URL-typed barcodes go to the web screen and everything else
                // goes to the text screen. For example, "hello world" from a TEXT barcode ends as
                // type 3.
                colonIndex == -1 -> when {
                    toWeb -> {
                        saveToHistory(1, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_website))
                        val webResultActivity = Intent(this, WebResultActivity::class.java)
                        webResultActivity.putExtra("object", plainText)
                        startActivityForResult(webResultActivity, secondaryRequestCode)
                    }
                    else -> {
                        // Copies the untrimmed rawData when auto-copy is on.
                        if (autoCopyEnabled) {
                            ShareUtils.copyToClipboard(this, rawData)
                        }
                        saveToHistory(3, resolvedUri, jsonPlainText, rawData, "Text")
                        val textResultIntent = Intent(this, TextResultActivity::class.java)
                        textResultIntent.putExtra("object", plainText)
                        startActivityForResult(textResultIntent, secondaryRequestCode)
                    }
                }
                // Text with a scheme or prefix; any failure here falls back to plain text
                else -> try {
                    when {
                        trimmedText.substring(0, colonIndex) == "fb" -> {
                            saveToHistory(6, resolvedUri, jsonPlainText, rawData, "Facebook")
                            val facebookResultActivity =
                                Intent(
                                        this,
                                        FacebookResultActivity::class.java
                                )
                            facebookResultActivity.putExtra("object", plainText)
                            startActivityForResult(facebookResultActivity, secondaryRequestCode)
                        }
                        // Any text containing "spotify" lands here. The first 15 characters are
                        // dropped and the rest is split at commas into two track fields; with any
                        // 15 characters before "A,B", the fields are A and B. Text of 15
                        // characters or fewer, or a remainder without a comma, throws and falls to
                        // the plain-text catch.
                        rawData.contains("spotify") -> {
                            val trackText = rawData.substring(15).split(",")
                            val trackData = Spotify(trackText[0], trackText[1])
                            val jsonSpotify = gson.toJson(trackData)
                            saveToHistory(18, resolvedUri, jsonSpotify, rawData, getString(R.string.txt_spotify))
                            val spotifyResultActivity =
                                Intent(this, SpotifyResultActivity::class.java)
                            spotifyResultActivity.putExtra("object", trackData)
                            startActivityForResult(spotifyResultActivity, secondaryRequestCode)
                        }
                        // Matches any remaining text that contains "whatsapp" anywhere.
                        rawData.contains("whatsapp") -> {
                            saveToHistory(8, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_whatsapp))
                            val whatsappResultActivity =
                                Intent(this, WhatsappResultActivity::class.java)
                            whatsappResultActivity.putExtra("object", plainText)
                            startActivityForResult(whatsappResultActivity, secondaryRequestCode)
                        }
                        // getDomainName is called again for each comparison below, and its result
                        // is checked against fixed strings in this order.
                        ScanTextUtils.getDomainName(rawData) == "youtube.com" -> {
                            saveToHistory(7, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_youtube))
                            val youtubeResultActivity =
                                Intent(
                                        this,
                                        YoutubeResultActivity::class.java
                                )
                            youtubeResultActivity.putExtra("object", plainText)
                            startActivityForResult(youtubeResultActivity, secondaryRequestCode)
                        }
                        ScanTextUtils.getDomainName(rawData) == "send" -> {
                            saveToHistory(8, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_whatsapp))
                            val whatsappResultActivity =
                                Intent(this, WhatsappResultActivity::class.java)
                            whatsappResultActivity.putExtra("object", plainText)
                            startActivityForResult(whatsappResultActivity, secondaryRequestCode)
                        }
                        // The domain value "user" is split by whether the text mentions twitter.
                        // Otherwise it is filed as Instagram.
                        ScanTextUtils.getDomainName(rawData) == "user" -> {
                            if (rawData.contains("twitter")) {
                                saveToHistory(16, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_twitter))
                                val twitterResultActivity =
                                    Intent(
                                            this,
                                        TwitterResultActivity::class.java
                                    )
                                twitterResultActivity.putExtra("object", plainText)
                                startActivityForResult(twitterResultActivity, secondaryRequestCode)
                            } else {
                                saveToHistory(14, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_insta))
                                val instagramResultActivity =
                                    Intent(
                                            this,
                                        InstagramResultActivity::class.java
                                    )
                                instagramResultActivity.putExtra("object", plainText)
                                startActivityForResult(instagramResultActivity, secondaryRequestCode)
                            }
                        }
                        ScanTextUtils.getDomainName(rawData) == "paypal.me" -> {
                            saveToHistory(12, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_pay_pal))
                            val paypalResultActivity =
                                Intent(this, PaypalResultActivity::class.java)
                            paypalResultActivity.putExtra("object", plainText)
                            startActivityForResult(paypalResultActivity, secondaryRequestCode)
                        }
                        ScanTextUtils.getDomainName(rawData) == "twitter.me" -> {
                            saveToHistory(16, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_twitter))
                            val twitterResultActivity =
                                Intent(this, TwitterResultActivity::class.java)
                            twitterResultActivity.putExtra("object", plainText)
                            startActivityForResult(twitterResultActivity, secondaryRequestCode)
                        }
                        ScanTextUtils.getDomainName(rawData) == "viber" -> {
                            saveToHistory(17, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_viber))
                            val viberResultActivity =
                                Intent(this, ViberResultActivity::class.java)
                            viberResultActivity.putExtra("object", plainText)
                            startActivityForResult(viberResultActivity, secondaryRequestCode)
                        }
                        ScanTextUtils.getDomainName(rawData) == "spotify" -> {
                            saveToHistory(18, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_spotify))
                            val relatedActivity =
                                Intent(this, SpotifyResultActivity::class.java)
                            relatedActivity.putExtra("object", plainText)
                            startActivityForResult(relatedActivity, secondaryRequestCode)
                        }
                        ScanTextUtils.getDomainName(rawData) == "tiktok.com" -> {
                            saveToHistory(19, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_tictok))
                            val relatedActivity =
                                Intent(
                                        this,
                                        TicTokResultActivity::class.java
                                )
                            relatedActivity.putExtra("object", plainText)
                            startActivityForResult(relatedActivity, secondaryRequestCode)
                        }
                        ScanTextUtils.getDomainName(rawData) == "discord.com" -> {
                            saveToHistory(21, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_discord))
                            val relatedActivity =
                                Intent(this, DiscordResultActivity::class.java)
                            relatedActivity.putExtra("object", plainText)
                            startActivityForResult(relatedActivity, secondaryRequestCode)
                        }
                        // Reached when no named service matched. Android's URLUtil.isValidUrl
                        // decides whether the text counts as a website.
                        URLUtil.isValidUrl(rawData) -> {
                            saveToHistory(1, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_website))
                            val webResultActivity = Intent(this, WebResultActivity::class.java)
                            webResultActivity.putExtra("object", plainText)
                            startActivityForResult(webResultActivity, secondaryRequestCode)
                        }
                        // A URL-typed barcode that failed the check above still opens the web
                        // screen.
                        toWeb -> {
                            saveToHistory(1, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_website))
                            val webResultActivity = Intent(this, WebResultActivity::class.java)
                            webResultActivity.putExtra("object", plainText)
                            startActivityForResult(webResultActivity, secondaryRequestCode)
                        }
                        else -> {
                            // Text that has a colon but matched nothing, such as "Note: buy milk"
                            // from a TEXT barcode, is saved as type 3 and opens the text screen.
                            saveToHistory(3, resolvedUri, jsonPlainText, rawData, getString(R.string.txt_text))
                            if (autoCopyEnabled){
                                ShareUtils.copyToClipboard(this, rawData)
                            }
                            val textResultIntent = Intent(
                                this,
                                TextResultActivity::class.java
                            )
                            textResultIntent.putExtra("object", plainText)
                            startActivityForResult(textResultIntent, secondaryRequestCode)
                        }
                    }
                } catch (e: Exception) {
                    // Any exception in the scheme branches, for example from the spotify split,
                    // ends here as type 3 text, with the same clipboard copy.
                    if (autoCopyEnabled) {
                        ShareUtils.copyToClipboard(this, rawData)
                    }
                    saveToHistory(3, resolvedUri, jsonPlainText, rawData, "Text")
                    val textResultIntent = Intent(this, TextResultActivity::class.java)
                    textResultIntent.putExtra("object", plainText)
                    startActivityForResult(textResultIntent, secondaryRequestCode)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Taken from the private MainScope, so the activity and that scope share one Job, which
     * onDestroy cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code_crop)

        // The caller must pass a file path string in EXTRA_URI. If the extra is missing, the !!
        // throws NullPointerException during onCreate.
        val imagePath = intent.getStringExtra("EXTRA_URI")!!

        // The same path feeds both the crop view and qrBitmap below, so the saved image comes from
        // the same file that is shown.
        cropView.setImageFilePath(imagePath)
        // Locks the crop frame to a square.
        cropView.setAspectRatio(1, 1)
        cropView.setScrollEnabled(false)
        try {
            // Uri.fromFile wraps the path as a file URI for the content resolver. Any failure
            // leaves qrBitmap null.
            qrBitmap = MediaStore.Images.Media.getBitmap(contentResolver, Uri.fromFile(File(imagePath)))
        } catch (ignore: Exception) {
        }

        scanImage.setOnClickListener {
            // drawToBitmap renders the crop view's current on-screen content, so the scan sees the
            // visible crop, not the whole source file.
            scanBitmap(cropView.drawToBitmap())
        }

        cancelImage.setOnClickListener {
            finish()
        }
        // Preferences are read after the listeners are set. Clicks are only handled after onCreate
        // returns, so the flags are ready before any scan.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this)

        // Sound, vibration and history default to true when their keys have never been written,
        // and auto-copy defaults to false.
        soundEnabled =
                sharedPreferences.getBoolean(getString(R.string.key_sound), true)
        vibrationEnabled =
                sharedPreferences.getBoolean(getString(R.string.key_vibration), true)
        saveHistoryEnabled =
                sharedPreferences.getBoolean(getString(R.string.key_save_history), true)
        autoCopyEnabled =
                sharedPreferences.getBoolean(getString(R.string.key_auto_copy_clipboard), false)
    }

    /**
     * Plays the default notification sound and a 200 ms vibration, each only when its setting is
     * on. Any failure, such as getRingtone returning null, is swallowed.
     */
    private fun playSoundAndVibrate() {
        try {
            if (soundEnabled) {
                val notification: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                val ringtone = RingtoneManager.getRingtone(this, notification)
                ringtone.play()
            }
            if (vibrationEnabled) {
                val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                // API 26 and later take a VibrationEffect at default amplitude, and older versions
                // use the millisecond overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(
                            VibrationEffect.createOneShot(
                                    200,
                                    VibrationEffect.DEFAULT_AMPLITUDE
                            )
                    )
                } else {
                    vibrator.vibrate(200)
                }
            }
        } catch (ignore: Exception) {
        }
    }


    /**
     * Writes one history row through the view model only when history saving is on. It passes the
     * saved PNG's URI as a string and the current time from DateConverter as the last argument.
     */
    private fun saveToHistory(
            type: Int,
            historyUri: Uri,
            jsonData: String,
            rawData: String,
            label: String
    ) {
        if (this.saveHistoryEnabled) {
            viewModel.insertFile(
                    this,
                    QrCodeFile(
                            type,
                            historyUri.toString(),
                            "",
                            jsonData,
                            rawData,
                            label,
                            1,
                            DateConverter.dateToMillis(Date())
                    )
            )
        }
    }

    /**
     * Writes the bitmap as a PNG under filesDir/QrCodeScannerApp/CreatedQrCode, choosing
     * qr_image_.png, then qr_image_1.png, qr_image_2.png and so on, so no earlier file is
     * overwritten. The URI is returned even when writing throws, so it can point to a missing or
     * partial file.
     */
    private fun saveQrBitmap(bitmap: Bitmap): Uri {
        val dir = File(filesDir, "QrCodeScannerApp/CreatedQrCode")
        if (!dir.exists()) {
            dir.mkdirs()
        }

        var filename = "qr_image_"
        var file = File(dir, filename + ".png")
        var suffix: Int = 0

        while (file.exists()) {
            suffix++
            file = File(dir, filename + suffix.toString() + ".png")
        }

        try {
            val stream = FileOutputStream(file)
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.flush()
            stream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Uri.fromFile(file)
    }

    /**
     * Every result screen, whatever request code or result it returns, leads to RESULT_OK with an
     * empty intent and closes this screen, so the caller sees a finished crop flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val returnIntent = Intent()
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * Inflates the no-code layout into a new AlertDialog on each call. Retry only closes it,
     * leaving the crop view in place for another scan, and Feedback closes it and opens an email
     * through ShareUtils.
     */
    private fun showNoQrDialog() {
        try {
            dialogBuilder = AlertDialog.Builder(this)
            val popupLayout = layoutInflater.inflate(R.layout.dialog_no_qr_found, null)
            btnRetry = popupLayout.findViewById(R.id.btnRetry)
            btnFeedback = popupLayout.findViewById(R.id.btnFeedback)

            btnFeedback.setOnClickListener {
                dialog.dismiss()
                ShareUtils.sendEmail(
                        this,
                        getString(R.string.feedback_email),
                        "Feedback For Qr Scanner",
                        ""
                )
            }
            btnRetry.setOnClickListener {
                dialog.dismiss()
            }
            dialogBuilder.setView(popupLayout)

            dialog = dialogBuilder.create()
            dialog.setOnCancelListener {
                dialog.dismiss()
            }
            // Returns true for every key, so all key events are consumed: back dismisses, and
            // other keys do nothing.
            dialog.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }
            // Makes the window background transparent and insets it by 25 pixels on each side, so
            // only the inflated layout shows, kept away from the window edges.
            dialog.window!!.setBackgroundDrawable(
                    InsetDrawable(ColorDrawable(Color.TRANSPARENT), 25)
            )
            dialog.show()

        } catch (ignore: java.lang.Exception) {

        }

    }

    override fun onDestroy() {
        // Cancels the MainScope job before the activity is torn down.
        cancel()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflates the activity_crop menu. Its done item is handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.activity_crop, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.done) {
            createCroppedImageUri()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Re-reads the sound, vibration and history settings each time the screen returns to the
        // foreground, so changes made elsewhere apply to the next scan. Auto-copy is not re-read
        // here.
        soundEnabled =
                sharedPreferences.getBoolean(getString(R.string.key_sound), true)
        vibrationEnabled =
                sharedPreferences.getBoolean(getString(R.string.key_vibration), true)
        saveHistoryEnabled =
                sharedPreferences.getBoolean(getString(R.string.key_save_history), true)
        sharedPreferences.getBoolean("remove_ads", false)
    }

}
