/*
 * Drives each create form through the shared create helper. The helper fills the fields, taps
 * generate, runs GeneratedQrCodeActivity, decodes its saved PNG with ZXing and checks the category
 * of the history row. Per-form tests pin down the exact payload text, including escaping, trimming
 * and calendar time zones. Other tests cover reopening a calendar row from history, the edit,
 * share and save buttons of the generated screen, and the toasts shown by empty forms. Native
 * graphics mode lets the PNG be rendered and decoded for real.
 */
package com.galtevik.scanner.qrcodescannerapp.create

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.database.MyAppDataBase
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.*
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.CalenderResultActivity
import com.google.zxing.client.result.AddressBookParsedResult
import com.google.zxing.client.result.ParsedResultType
import com.google.zxing.client.result.WifiParsedResult
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

/**
 * Each create form, filled in, starts GeneratedQrCodeActivity, whose PNG decodes back to the
 * form's payload, read as its type, and whose history row carries the type's category.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CreateFormsTest {

    /**
     * The application context, used for the clipboard, strings and intents outside any form.
     */
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun clipboardFormIsPrefilledFromTheClipAndMakesATextCode() {
        (context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(ClipData.newPlainText("x", "copied words"))
        // The clip is set before the form is built. The prefill is checked only after the main
        // looper is idled, so the form may fill the field through a posted task. Category 0 is
        // expected for this form.
        val made = create(ClipboardActivity::class.java, R.id.submitButton, 0) {
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("copied words", findViewById<EditText>(R.id.clipboardInput).text.toString())
        }
        assertEquals("copied words", made.payload)
        assertEquals(ParsedResultType.TEXT, made.type)
    }

    @Test
    fun websiteAndTextForms() {
        val web = create(WebActivity::class.java, R.id.btnGenerate, 1) { type(R.id.txtInputWebLink, "https://example.com/page") }
        assertEquals("https://example.com/page" to ParsedResultType.URI, web.payload to web.type)
        // The spaces around the text must be trimmed from the payload, while the inner space
        // stays.
        val text = create(TextActivity::class.java, R.id.clGenerate, 3) { type(R.id.edtText, "  hello world ") }
        assertEquals("hello world" to ParsedResultType.TEXT, text.payload to text.type)
    }

    @Test
    fun wifiFormWritesTheEncryptionNamesReadersKnowAndEscapesItsFields() {
        // The SSID holds a semicolon and the password a colon, which the WIFI: format uses as
        // separators. The payload must escape them with backslashes, and the parsed result must
        // give back the raw values. The frameLayoutweb click is expected to select WEP.
        val made = create(WifiActivity::class.java, R.id.btnGenerate, 2) {
            type(R.id.edtSsid, "Home;Net")
            type(R.id.edtPassword, "se:cret")
            findViewById<View>(R.id.frameLayoutweb).performClick()
        }
        assertEquals("WIFI:S:Home\\;Net;T:WEP;P:se\\:cret;;", made.payload)
        val wifi = made.parsed as WifiParsedResult
        assertEquals(listOf("WEP", "Home;Net", "se:cret"), listOf(wifi.networkEncryption, wifi.ssid, wifi.password))
    }

    @Test
    fun contactEmailAndGeoForms() {
        val contact = create(ContactActivity::class.java, R.id.btnGenerate, 4) {
            type(R.id.edtName, "Ann Lee"); type(R.id.edtPhone, "5550100"); type(R.id.edtEmail, "ann@example.com")
        }
        val card = contact.parsed as AddressBookParsedResult
        assertEquals(listOf("Ann Lee", "5550100", "ann@example.com"), listOf(card.names[0], card.phoneNumbers[0], card.emails[0]))
        val email = create(EmailActivity::class.java, R.id.btnGenerate, 9) {
            type(R.id.edtEmail, "bob@example.com"); type(R.id.edtSubject, "Hi"); type(R.id.edtBody, "See you")
        }
        assertEquals("MATMSG:TO:bob@example.com;SUB:Hi;BODY:See you;;" to ParsedResultType.EMAIL_ADDRESS, email.payload to email.type)
        val geo = create(GeoLocationActivity::class.java, R.id.btnGenerate, 15) {
            type(R.id.edtLatitude, "48.8584"); type(R.id.edtLongitude, "-2.2945")
        }
        assertEquals("geo:48.8584,-2.2945" to ParsedResultType.GEO, geo.payload to geo.type)
    }

    /**
     * Selects a zone by its index in TimeZone.getAvailableIDs(), so this works only while the
     * spinner lists exactly those IDs in that order; an unknown ID gives index -1.
     */
    private fun CalenderActivity.zone(id: String) =
        findViewById<Spinner>(R.id.spinnerTimeZoneSelection).setSelection(TimeZone.getAvailableIDs().indexOf(id))

    /** Picks the start date (month zero-based) and hour through the form's two dialogs. */
    private fun CalenderActivity.pickStart(year: Int, month: Int, day: Int, hour: Int) {
        // Confirming the date dialog is expected to open the time dialog at once, which is then
        // the latest dialog. Minutes are always picked as zero.
        findViewById<View>(R.id.layoutStartDate).performClick()
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        date.updateDate(year, month, day)
        date.onClick(date, DialogInterface.BUTTON_POSITIVE)
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(hour, 0)
        time.onClick(time, DialogInterface.BUTTON_POSITIVE)
    }

    /**
     * A half-hour zone and a summer date each encode the offset in force at the event's date; a
     * future start picked alone also becomes the end.
     */
    @Test
    fun calendarFormEncodesTheZonesRealOffsetAtTheEventDate() {
        // Builds one calendar event in the given zone with a fixed location and description. Only
        // a start is picked, so the form decides the end.
        fun event(title: String, zoneId: String, year: Int, month: Int, day: Int, hour: Int) =
            create(CalenderActivity::class.java, R.id.layoutGenerate, 13) {
                type(R.id.edtTitle, title); type(R.id.edtLocation, "Hall"); type(R.id.edtDescription, "Bring slides")
                zone(zoneId)
                pickStart(year, month, day, hour)
            }
        // Kolkata is five and a half hours ahead of UTC, and month 2 is March. So 14:00 local on
        // 10 March 2026 must be written as 08:30Z, directly after the SUMMARY line.
        val made = event("Launch", "Asia/Kolkata", 2026, 2, 10, 14)
        assertEquals(ParsedResultType.CALENDAR, made.type)
        assertTrue(made.payload, made.payload.contains("SUMMARY:Launch\nDTSTART:20260310T083000Z"))
        // Berlin is on summer time (UTC+2) in July, so 10:00 local on 15 July 2037 must become
        // 08:00Z, not the winter 09:00Z. With no end picked, DTEND must equal DTSTART.
        val summer = event("Picnic", "Europe/Berlin", 2037, 6, 15, 10).payload
        assertTrue(summer, summer.contains("DTSTART:20370715T080000Z\nDTEND:20370715T080000Z"))
    }

    @Test
    fun calendarFormWithNoDatePickedReopensFromHistoryOnToday() {
        // No date or time is picked here. The stored JSON of the new row is then read by the
        // helper's dateAdded and handed to the calendar result screen with the HistoryFragment
        // origin.
        create(CalenderActivity::class.java, R.id.layoutGenerate, 13) {
            type(R.id.edtTitle, "Standup"); type(R.id.edtLocation, "Room 1"); type(R.id.edtDescription, "Daily")
            zone("Europe/Berlin")
        }
        val json = MyAppDataBase.getInstance()!!.openHelper.readableDatabase
            .query("SELECT objectsInString FROM QrCodeFile WHERE dateTimee = ?", arrayOf<Any>(BarcodeTypes.helper.dateAdded))
            .use { it.moveToFirst(); it.getString(0) }
        // as the history page opens a row
        val intent = Intent(context, CalenderResultActivity::class.java).putExtra("From", "HistoryFragment").putExtra("StringData", json)
        // The reopened screen must show a start date that begins with today's date in dd/MM/yyyy
        // form.
        val reopened = Robolectric.buildActivity(CalenderResultActivity::class.java, intent).setup().get()
        assertTrue(reopened.findViewById<TextView>(R.id.txtStartDate).text.startsWith(SimpleDateFormat("dd/MM/yyyy").format(Date())))
    }

    @Test
    fun productFormMakesAUpcBarcode() {
        // A 12-digit number is read back as a PRODUCT result, and category 20 is expected for this
        // form. Shorter input gets the 12-digit toast checked in the empty-form test.
        val made = create(ProductActivity::class.java, R.id.btnGenerate, 20) { type(R.id.txtInputProduct, "036000291452") }
        assertEquals("036000291452" to ParsedResultType.PRODUCT, made.payload to made.type)
    }

    @Test
    fun generatedCodeOffersEditStyleShareAndSave() {
        // Opens the generated screen directly with a text payload. Edit style must pass the image
        // both as a File and as its file URI string, and the file must already exist.
        val intent = Intent(context, GeneratedQrCodeActivity::class.java)
            .putExtra("mActivityName", context.getString(R.string.txt_text)).putExtra("StringData", "abc")
        val screen = Robolectric.buildActivity(GeneratedQrCodeActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.btnEditStyle).performClick()
        val edit = shadowOf(screen).nextStartedActivity
        assertEquals("com.galtevik.scanner.qrcodescannerapp.views.activities.EditStyleActivity", edit.component!!.className)
        val file = edit.getSerializableExtra("IMAGE_FILE") as File
        assertEquals(android.net.Uri.fromFile(file).toString(), edit.getStringExtra("IMAGE_URI"))
        assertTrue(file.exists())
        // Share starts a chooser whose wrapped ACTION_SEND intent carries the image as a content
        // URI from the app's file provider.
        screen.findViewById<View>(R.id.btnShareCode).performClick()
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("com.qrscanner.barcodescanner.qrcodereader.barcodereader.fileprovider",
            share.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
        // A name already taken in the gallery folder is not given to the saved image.
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "QrCodeScanner")
        gallery.mkdirs()
        File(gallery, "qr_image.png").writeBytes(ByteArray(1))
        // With qr_image.png already in the folder, the MediaStore insert must use qr_image1 as the
        // display name, and the saved-to-gallery toast must show.
        screen.findViewById<View>(R.id.btnSaveCode).performClick()
        assertEquals(context.getString(R.string.txt_saved_to_gallery), ShadowToast.getTextOfLatestToast())
        val saved = shadowOf(screen.contentResolver).insertStatements.last().contentValues
        assertEquals("qr_image1", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
    }

    @Test
    fun anEmptyRequiredFieldShowsItsToastAndCreatesNothing() {
        // Each triple is a form, its generate button and the toast its empty state must show. The
        // product form has its own 12-digit message, and the clipboard and text forms ask for a
        // value.
        val forms = listOf<Triple<Class<out Activity>, Int, Int>>(
            Triple(ClipboardActivity::class.java, R.id.submitButton, R.string.txt_please_enter_value),
            Triple(WebActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(WifiActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(TextActivity::class.java, R.id.clGenerate, R.string.txt_please_enter_value),
            Triple(ContactActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(EmailActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(GeoLocationActivity::class.java, R.id.btnGenerate, R.string.txt_please_fill_all_feilds),
            Triple(CalenderActivity::class.java, R.id.layoutGenerate, R.string.txt_please_fill_all_feilds),
            Triple(ProductActivity::class.java, R.id.btnGenerate, R.string.txt_please_enter_12_digits)
        )
        // Beyond the toasts, the helper checks that no PNG was written to the created-codes
        // folder.
        assertEmptyFormsCreateNothing(forms)
    }
}
