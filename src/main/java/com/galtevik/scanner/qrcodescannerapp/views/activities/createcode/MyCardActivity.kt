/*
 * Collects a personal contact card from form fields and encodes it as a MECARD string. It hands
 * both the string and a Contact object to GeneratedQrCodeActivity, and finishes once that screen
 * reports success. The pick-contact button checks the two contacts permissions. If either is
 * missing it shows a custom dialog that leads to a runtime request or to the app settings;
 * otherwise it opens a ContactPicker that fills in name and phone. A date picker writes the shown
 * birthday text, birthdayMillis and birthdayTime, which the generate handler reads later. All six
 * text fields must be filled, but the birthday is optional.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.galtevik.scanner.qrcodescannerapp.views.customViews.ContactPicker
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class MyCardActivity : AppCompatActivity() {
    /**
     * dayOfMonth, year and month are refilled with today's values each time openDatePicker runs,
     * and they only seed the picker's starting date.
     */
    private var dayOfMonth = 0
    private lateinit var calendar: Calendar
    private var birthdaySelected = false
    /**
     * Stays 0 until a date is picked and is passed to the Contact as is; a picked date becomes
     * local midnight of that day in milliseconds.
     */
    private var birthdayMillis = 0L
    val viewModel: QrCodeViewModel by viewModel()

    /**
     * Only a grant is acted on, and it opens the contact picker right away; a denial leaves the
     * form unchanged and shows nothing.
     */
    val permissionListener = object : PermissionListener {

        override fun onPermissionGranted() {
            requestContactPermission()
        }

        override fun onPermissionDenied(deniedPermissions: MutableList<String>) {
        }
    }

    private var year = 0
    private var month = 0


    /**
     * A type of 1 labels the button for opening the system settings page, and any other value
     * labels it for asking the permission again. The click handler later tells the two apart by
     * comparing the label text with the settings string, so the two strings must stay distinct.
     */
    private fun showPermissionDialog(type: Int, context: Activity) {
        // Any exception while inflating or wiring the dialog is caught and dropped, so the user
        // simply sees no dialog.
        try {
            val view = context.layoutInflater.inflate(R.layout.permission_dialog, null)
            val dialog = Dialog(context)
            dialog.setContentView(view)
            dialog.show()
            val window = dialog.window
            // The dialog fills the window on a transparent background.
            window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.CENTER)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val tvDialog = view.findViewById<TextView>(R.id.tv_dialog)
            val tv_ok = view.findViewById<TextView>(R.id.tv_per_ok)
            val imgDialog = view.findViewById<ImageView>(R.id.imgDialog)
            val title = view.findViewById<TextView>(R.id.textView5)
            val cvBtnOk = view.findViewById<ConstraintLayout>(R.id.cv_btn_ok)
            Glide.with(this)
                .load(R.drawable.img_contact_permission)
                .centerCrop()
                .into(imgDialog)
            title.text = getString(R.string.txt_enable_contact)
            val message: String
            if (type == 1) {
                tv_ok.setText(getString(R.string.txt_go_to_setting))
                message = getString(R.string.txt_go_to_setting_prompt_contact)
            } else {
                tv_ok.setText(context.getString(R.string.txt_allow_permission))
                message = context.getString(R.string.txt_contact_promt_string)
            }
            tvDialog.setText(message)
            // Avoids showing a dialog for an activity that is already going away.
            if (!context.isFinishing) {
                dialog.show()
            }
            // Tapping the outer frame closes the dialog without asking for anything.
            view.findViewById<FrameLayout>(R.id.cv_dialog).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    dialog.dismiss()
                }
            })
            cvBtnOk.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // The settings path opens this app's details screen, where the user can grant
                    // the permissions by hand, and returns before the request below; a failed
                    // launch is ignored.
                    if (tv_ok.getText() == this@MyCardActivity.getString(R.string.txt_go_to_setting)) {
                        try {
                            dialog.dismiss()
                            val intent = Intent()
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                            intent.setData(Uri.fromParts("package", context.packageName, null))
                            context.startActivity(intent)
                            return
                        } catch (e2: Exception) {
                            return
                        }
                    }
                    try {
                        // Asks for read and write together, and on a grant the listener above
                        // opens the picker. The dialog is closed afterwards whether or not the
                        // request could start.
                        TedPermission.with(this@MyCardActivity).setPermissionListener(permissionListener)
                            .setGotoSettingButtonText(R.string.action_settings)
                            .setPermissions(
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS
                            ).check()
                    } catch (e2: java.lang.Exception) {
                    }
                    if (!context.isFinishing) {
                        dialog.dismiss()
                    }
                }
            })
        } catch (e: Exception) {
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only a successful return from the screen started with this request code closes the form
        // too; a cancel leaves the typed values in place.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * The back arrow in the toolbar reuses this path, so ShareUtils.onBack runs before finish in
     * both cases.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_card)

        viewModel.loadAdSettings()
        findViewById<FrameLayout>(ViewIds.mSmartBanner).setVisibility(View.GONE)


        findViewById<TextView>(ViewIds.tb_Title).setText(getString(R.string.txt_my_card))

        Glide.with(applicationContext)
            .load(R.drawable.ic_icon_my_card)
            .into(findViewById<ImageView>(ViewIds.imgTitleIcon))

        // The field starts with today's date as a two-digit day, a short month name and the year,
        // formatted in the device locale. This text is only shown, since the card itself takes
        // birthdayTime.
        val date: String = DateFormat.format("dd", Date()) as String
        val monthString: String = DateFormat.format("MMM", Date()) as String
        // This local year string shadows the year field.
        val year: String = DateFormat.format("yyyy", Date()) as String

        findViewById<TextView>(ViewIds.txtBirthday).setText("$date/$monthString/$year")

        findViewById<ConstraintLayout>(ViewIds.btnPickContact).setOnClickListener {
            // Below Android M the check is skipped and the picker opens directly. From M on,
            // missing either permission leads to the dialog, whose kind comes from
            // canRequestPermission: true gives type 0 and false gives type 1.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (ContextCompat.checkSelfPermission(
                    this@MyCardActivity,
                    Manifest.permission.READ_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                    this@MyCardActivity,
                    Manifest.permission.WRITE_CONTACTS
                ) != PackageManager.PERMISSION_GRANTED)
            ) {
                showPermissionDialog(
                    if (TedPermission.canRequestPermission(
                            this@MyCardActivity,
                            *arrayOf<String?>(
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS
                            )
                        )
                    ) 0 else 1, this@MyCardActivity
                )
            } else {
                requestContactPermission()
            }
        }


        findViewById<FrameLayout>(ViewIds.btnBirthday).setOnClickListener {
            openDatePicker()
        }


        findViewById<ImageView>(ViewIds.imgBack).setOnClickListener {
            onBackPressed()
        }


        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {


            // Every value is trimmed first, so input made only of spaces counts as empty.
            val name = findViewById<EditText>(ViewIds.edtName).text.toString().trim()
            val phone = findViewById<EditText>(ViewIds.edtPhone).text.toString().trim()
            val email = findViewById<EditText>(ViewIds.edtEmail).text.toString().trim()
            val address =
                findViewById<EditText>(ViewIds.edtAddress).text.toString().trim()
            val birthday =
                findViewById<TextView>(ViewIds.txtBirthday).text?.toString()?.trim() ?: ""
            val organization =
                findViewById<EditText>(ViewIds.edtOrganization).text.toString().trim()
            val notes =
                String.format(
                    "%s",
                    findViewById<AppCompatEditText>(ViewIds.edtNotes).text
                ).trim()
            // Birthday is not part of this check, so a card without a picked date still goes
            // through with an empty BDAY.
            if (name != "" && phone != "" && phone != "" && email != "" && address != "" && organization != "" && notes != "") {
                if (ShareUtils.isValidEmail(email)) {
                    // BDAY carries birthdayTime as YYYYMMDD, not the shown text. It stays empty
                    // until a date is picked, even though the birthday field already shows today's
                    // date. The closing ";;" ends the last field, which readers otherwise drop. The
                    // typed values escape the characters that delimit the fields.
                    val mecard =
                        ("MECARD:N:" + escape(name) + ";ORG:" + escape(organization) + ";TEL:" + escape(phone) + ";EMAIL:" + escape(email) + ";BDAY:" + birthdayTime + ";ADR:" + escape(address) + ";NOTE:" + escape(notes) + ";;")

                    // birthdayMillis goes in as 0 when no date was picked.
                    val contact = Contact(
                        name,
                        phone,
                        email,
                        address,
                        "",
                        birthdayMillis,
                        organization,
                        notes,
                        mecard
                    )

                    // GeneratedQrCodeActivity gets the raw MECARD under StringData, the Contact
                    // under object and the name under mGeneric_Value. The shared request code lets
                    // onActivityResult know when to close this form.
                    val intent = Intent(
                        this@MyCardActivity,
                        GeneratedQrCodeActivity::class.java
                    ).apply {
                        putExtra("mActivityName", getString(R.string.txt_my_card))
                        putExtra("StringData", mecard)
                        putExtra("object", contact)
                        putExtra(
                            "mGeneric_Value",
                            name
                        )
                    }
                    startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
                } else {
                    Toast.makeText(
                        this@MyCardActivity,
                        getString(R.string.txt_enter_valid_email),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    this@MyCardActivity,
                    getString(R.string.txt_please_fill_all_feilds),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

    }

    private var birthdayTime = ""

    /**
     * Each opening starts at today's date, not at a date picked earlier.
     */
    @SuppressLint("SetTextI18n")
    private fun openDatePicker() {

        var selectedDate = java.util.Date()

        calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)


        // monthOfYear is zero-based, hence the +1. Picking day 7 in month index 2 gives the text
        // 7/3/ followed by the year, and a birthdayTime of the year followed by 0307. It also
        // gives a birthdayMillis for midnight of that day in the default time zone. The lambda's
        // year and dayOfMonth shadow the fields of the same names.
        val datePickerDialog = DatePickerDialog(
            this, R.style.DialogTheme,
            { view, year, monthOfYear, dayOfMonth ->

                selectedDate = SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)
                    .parse("$dayOfMonth/${monthOfYear + 1}/$year")

                birthdayMillis = selectedDate.time
                birthdayTime = SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(selectedDate)
                // The picked date is shown as plain numbers without padding, unlike the initial
                // text with its month name.
                findViewById<TextView>(ViewIds.txtBirthday).text = "$dayOfMonth/${monthOfYear + 1}/$year"
                birthdaySelected = true
            },
            year,
            month,
            dayOfMonth
        )
        datePickerDialog.show()
    }

    /**
     * Opens the contact picker without checking any permission itself, so callers check first. A
     * chosen contact fills only name and phone and leaves the other fields as typed; an error
     * shows a toast.
     */
    private fun requestContactPermission() {
        try {

            val contactPicker =
                ContactPicker.create(this,
                    { selectedContact ->

                        findViewById<EditText>(ViewIds.edtName).setText(selectedContact.name)

                        findViewById<EditText>(ViewIds.edtPhone).setText(selectedContact.number)
                    },
                    { error ->
                        Toast.makeText(
                            this@MyCardActivity,
                            getString(R.string.txt_unable_to_pick_contact),
                            Toast.LENGTH_SHORT
                        ).show()
                    })
            // create may return null, in which case nothing opens; exceptions from creating or
            // picking are dropped.
            contactPicker?.pick()
        } catch (e: Exception) {
        }
    }
}
