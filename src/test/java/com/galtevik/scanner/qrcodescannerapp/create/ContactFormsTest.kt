/*
 * Drives the cell phone, SMS and my-card create forms under Robolectric with native graphics,
 * using the shared create helper to generate, decode and check each code. Empty forms must refuse
 * with a toast, and filled forms must yield tel, smsto and address-book payloads. The contact
 * button must first show a permission dialog. Once permission is granted, the button must fill in
 * the number picked from a fake contacts provider.
 */
package com.galtevik.scanner.qrcodescannerapp.create

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.CellPhoneActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.MyCardActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.SmsActivity
import com.google.zxing.client.result.AddressBookParsedResult
import com.google.zxing.client.result.ParsedResultType
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The forms with a contact picker: cell phone, SMS and my card. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ContactFormsTest {

    @Test
    fun cellPhoneAndSmsFormsNeedTheirFieldsThenMakeTelAndSmsCodes() {
        // Each pair is a form and its generate button. Tapping the button on an untouched form
        // must start no activity and leave the fill-all-fields toast as the latest toast; the
        // class name labels a failing check.
        for ((cls, generate) in listOf(CellPhoneActivity::class.java to R.id.submitButton,
                SmsActivity::class.java to R.id.btnGenerate, MyCardActivity::class.java to R.id.btnGenerate)) {
            val form = Robolectric.buildActivity(cls).setup().get()
            form.findViewById<View>(generate).performClick()
            assertNull(cls.simpleName, shadowOf(form).nextStartedActivity)
            assertEquals(form.getString(R.string.txt_please_fill_all_feilds), ShadowToast.getTextOfLatestToast())
        }
        // The third argument is the history category id expected for the row; the typed number
        // must come back as a tel: URI.
        val tel = create(CellPhoneActivity::class.java, R.id.submitButton, 5) { type(R.id.txtInputContactPhoneNumber, "5550100") }
        assertEquals("tel:5550100" to ParsedResultType.TEL, tel.payload to tel.type)
        // The SMS payload joins number and message with colons after smsto, and the spaces in the
        // message pass through unescaped.
        val sms = create(SmsActivity::class.java, R.id.btnGenerate, 10) {
            type(R.id.txtInputPhoneNumber, "5550100"); type(R.id.txtInputMessage, "on my way")
        }
        assertEquals("smsto:5550100:on my way" to ParsedResultType.SMS, sms.payload to sms.type)
    }

    @Test
    fun myCardFormWritesTheBirthdayAsYyyymmddAndKeepsTheNote() {
        // The birthday is picked with a zero-based month, so 1990, 4, 17 means 17 May 1990 and
        // must come out as 19900517. The semicolon in the note must survive parsing intact.
        val made = create(MyCardActivity::class.java, R.id.btnGenerate, 11) {
            type(R.id.edtName, "Ann Lee"); type(R.id.edtPhone, "5550100"); type(R.id.edtEmail, "ann@example.com")
            type(R.id.edtAddress, "1 Main St"); type(R.id.edtOrganization, "Acme"); type(R.id.edtNotes, "call after 5; ring twice")
            findViewById<View>(R.id.btnBirthday).performClick()
            val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
            picker.updateDate(1990, 4, 17)
            // Confirming with the positive button is what hands the date to the form's listener;
            // updateDate alone only moves the picker.
            picker.onClick(picker, DialogInterface.BUTTON_POSITIVE)
        }
        val card = made.parsed as AddressBookParsedResult
        assertEquals(listOf("19900517", "call after 5; ring twice", "Acme"), listOf(card.birthday, card.note, card.org))
    }

    @Test
    fun contactPickerAsksForThePermissionThenFillsThePickedNumber() {
        val asking = Robolectric.buildActivity(SmsActivity::class.java).setup().get()
        // With no contacts permission granted yet, the select-contact button must show the
        // explanation dialog, identified here by its message and button texts.
        asking.findViewById<View>(R.id.btnSelectContact).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(asking.getString(R.string.txt_enable_contact), dialog.findViewById<TextView>(R.id.textView5).text)
        assertEquals(asking.getString(R.string.txt_allow_permission), dialog.findViewById<TextView>(R.id.tv_per_ok).text)
        // Tapping the dialog's card view must dismiss it.
        dialog.findViewById<View>(R.id.cv_dialog).performClick()
        assertFalse(dialog.isShowing)

        // Granting both contact permissions up front lets the cell phone form's picker button
        // start the pick intent directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS
        )
        // Registering FakeContacts under the contacts authority makes the form's query of the
        // returned content URI land in it.
        Robolectric.setupContentProvider(FakeContacts::class.java, ContactsContract.AUTHORITY)
        val form = Robolectric.buildActivity(CellPhoneActivity::class.java).setup().get()
        form.findViewById<View>(R.id.contactPicker).performClick()
        val pick = shadowOf(form).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The picked row's URI comes back as a RESULT_OK result. FakeContacts ignores the URI, so
        // the number in the field comes from its single row.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://com.android.contacts/data/7")))
        assertEquals("5550199", form.findViewById<EditText>(R.id.txtInputContactPhoneNumber).text.toString())
    }

    /**
     * Answers every query with one row, number then name, whatever the URI or selection. addRow
     * needs exactly one value per column, so the form's query must ask for two columns in that
     * order.
     */
    class FakeContacts : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
            MatrixCursor(projection).apply { addRow(arrayOf("5550199", "Sam")) }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }

}
