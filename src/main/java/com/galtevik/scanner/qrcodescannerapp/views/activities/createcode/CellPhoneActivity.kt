/*
 * Builds a phone-number QR code: the user types a number or fills it from a contact picker, and
 * the submit button sends it to GeneratedQrCodeActivity as a "tel:" URI plus a Telephone object.
 * On API 23 and above, contact picking needs both READ_CONTACTS and WRITE_CONTACTS. If either is
 * missing, a custom dialog either asks through TedPermission, whose listener opens the picker on a
 * grant, or sends the user to the app's system settings page. The generated-code screen is started
 * for a result under BarcodeTypes.helper.getRequestCode(), and an OK result from it closes this
 * screen too. Back, from the toolbar button or the system, runs ShareUtils.onBack before
 * finishing.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Telephone
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.galtevik.scanner.qrcodescannerapp.views.customViews.ContactPicker
import com.galtevik.scanner.qrcodescannerapp.views.customViews.PickedContact
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

import org.koin.androidx.viewmodel.ext.android.viewModel

class CellPhoneActivity : AppCompatActivity() {

    /**
     * Handles the result of the generated-code screen: this screen finishes only when resultCode
     * is RESULT_OK and requestCode equals the value BarcodeTypes.helper.getRequestCode() returns
     * at this point.
     */
    private val viewModel by viewModel<QrCodeViewModel>()

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // getRequestCode() is called again here, so the match holds only if it returns the same
        // value it gave when submit started the generated screen.
        if (requestCode == BarcodeTypes.helper.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) finish()
        }
    }

    override fun onBackPressed() {
        // An exception from ShareUtils.onBack is swallowed and skips finish(), so the screen then
        // stays open.
        try {
            ShareUtils.onBack(this)
            finish()
        } catch (_: Exception) {
        }
    }

    /**
     * A grant opens the contact picker. A denial leaves the screen as it is, with no message.
     */
    private val permissionListener: PermissionListener =
        object : PermissionListener {
            override fun onPermissionGranted() {
                showContactPicker()
            }

            override fun onPermissionDenied(deniedPermissions: List<String>) {

            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cell_phone)
        viewModel.loadAdSettings()
        // The banner container is hidden right after the ad settings load is requested.
        findViewById<FrameLayout>(R.id.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(R.id.tb_Title).text =
            getString(R.string.txt_cellphone)
        Glide.with(applicationContext).load(R.drawable.ic_icon_cellphone)
            .into(findViewById<ImageView>(R.id.icon))


        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }
        findViewById<ConstraintLayout>(R.id.contactPicker).setOnClickListener {
            // Below API 23 permissions are granted at install time, so the picker opens without
            // any check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both contact permissions must be granted, and a single missing one is enough to
                // take the dialog path.
                if (ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.READ_CONTACTS
                    )
                    != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                        this,
                        Manifest.permission.WRITE_CONTACTS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // A true result from canRequestPermission shows the allow-permission variant
                    // (0). Otherwise the go-to-settings variant (1) is shown.
                    if (TedPermission.canRequestPermission(this, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) {
                        promptPermissionDialog(0,this)
                    } else {
                        promptPermissionDialog(1,this)
                    }
                } else {
                    showContactPicker()
                }
            } else {
                showContactPicker()
            }
        }

        findViewById<ConstraintLayout>(R.id.submitButton).setOnClickListener {
            // Trimming makes whitespace-only input count as empty: "  5551234 " becomes "5551234",
            // while "   " becomes "" and shows the fill-all-fields toast.
            val contactNumber =
                findViewById<EditText>(R.id.txtInputContactPhoneNumber).text.toString().trim()
            if (contactNumber != "") {
                // Only the ends are trimmed, so "555 1234" gives "tel:555 1234" with the inner
                // space kept.
                val telUri = "tel:$contactNumber"
                // Telephone gets the bare number and an empty second field.
                val tel = Telephone(
                    contactNumber,
                    ""
                )
                // The extras carry the screen title, the "tel:" string to encode, the Telephone
                // object and the bare number, under the keys that GeneratedQrCodeActivity is
                // started with here.
                val i = Intent(this, GeneratedQrCodeActivity::class.java)
                i.putExtra(
                    "mActivityName",
                    getString(R.string.txt_cellphone)
                )
                i.putExtra("StringData", telUri)
                i.putExtra("object", tel)
                i.putExtra(
                    "mGeneric_Value",
                    contactNumber
                )
                // Started for a result so that onActivityResult can finish this screen once the
                // generated screen returns RESULT_OK.
                startActivityForResult(i, BarcodeTypes.helper.getRequestCode())
            } else {
                val toast = Toast.makeText(
                    this, getString(R.string.txt_please_fill_all_feilds),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }


    }

    // prompt == 1 shows the go-to-settings variant, anything else the allow-permission variant
    private fun promptPermissionDialog(prompt: Int,activity:Activity) {
        // Any exception while inflating, styling or wiring the dialog is caught and dropped, so
        // the user may get no dialog and no message.
        try {
            val view =
                activity.layoutInflater.inflate(
                    R.layout.permission_dialog,
                    null
                )
            val dialog = Dialog(activity)
            dialog.setContentView(view)
            dialog.show()
            // With no window, setup stops here: titles, texts and click handlers are not set.
            val window: Window = dialog.window ?: return

            // The window fills the screen and its background is made transparent, so only the
            // inflated layout's own drawing shows.
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.setGravity(Gravity.CENTER)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val tvTitle = view.findViewById<TextView>(R.id.textView5)
            val tvBtnOk = view.findViewById<ConstraintLayout>(R.id.cv_btn_ok)
            val tvMessage = view.findViewById<TextView>(R.id.tv_dialog)
            val tvOk = view.findViewById<TextView>(R.id.tv_per_ok)
            Glide.with(this).load(R.drawable.img_contact_permission).centerCrop().into(
                view.findViewById<ImageView>(
                    R.id.imgDialog
                )
            )

            // The message starts as the contact prompt and is swapped for the settings prompt only
            // in the prompt == 1 case.
            tvTitle.text = getString(R.string.txt_enable_contact)
            var message =
                activity.getString(R.string.txt_contact_promt_string)

            if (prompt == 1) {
                tvOk.text = getString(R.string.txt_go_to_setting)
                message = getString(R.string.txt_go_to_setting_prompt_contact)
            } else {
                tvOk.text = activity.getString(R.string.txt_allow_permission)
            }
            tvMessage.text = message
            if (!activity.isFinishing) {
                dialog.show()
            }

            // Tapping cv_dialog just dismisses the dialog, with no permission request and no
            // settings jump.
            view.findViewById<FrameLayout>(R.id.cv_dialog).setOnClickListener { dialog.dismiss() }
            tvBtnOk.setOnClickListener {
                // The branch is picked by comparing the button's current text with the
                // go-to-settings string, so it follows the prompt value: prompt 1 set that text
                // above and leads to settings, and any other value leads to TedPermission.
                if (tvOk.text == getString(R.string.txt_go_to_setting)) {
                    try {
                        dialog.dismiss()
                        // The dialog is dismissed first, then this app's details page in system
                        // settings is opened via a "package" URI built from the activity's package
                        // name; a failure to start it is ignored.
                        val i = Intent()
                        i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        i.data = Uri.fromParts("package", activity.packageName, null)
                        activity.startActivity(i)
                    } catch (ignored: Exception) {
                    }
                } else {
                    // Hands permissionListener and both contact permissions to TedPermission. Any
                    // exception there is swallowed, and the dialog still closes.
                    try {
                        TedPermission.with(this)
                            .setPermissionListener(permissionListener)
                            .setGotoSettingButtonText(R.string.action_settings)
                            .setPermissions(
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS
                            )
                            .check()
                    } catch (ignored: Exception) {
                    }
                    // The dismiss is skipped when the activity is already finishing.
                    if (!activity.isFinishing)dialog.dismiss()
                }
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Opens ContactPicker with two callbacks: a picked contact's number replaces the input text,
     * and an error reported through the second callback shows a generic toast. Exceptions thrown
     * by create or pick themselves are swallowed without any message.
     */
    private fun showContactPicker() {
        try {
            val contactPickerDialog = ContactPicker.create(
                this,
                { contact: PickedContact ->
                    val numberInput = findViewById<EditText>(R.id.txtInputContactPhoneNumber)
                    numberInput.setText(contact.number)
                    // Moves the cursor to the end of the inserted number, so typing continues
                    // after it.
                    numberInput.setSelection(numberInput.text.length)
                },
                { _: Throwable ->
                    Toast.makeText(this, getString(R.string.txt_error_occured), Toast.LENGTH_SHORT)
                        .show()
                })
            // A null result from create skips picking silently.
            contactPickerDialog?.pick()
        } catch (ignored: Exception) {
        }
    }
}
