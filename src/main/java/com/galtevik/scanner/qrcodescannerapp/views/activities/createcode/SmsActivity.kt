/*
 * Collects a phone number and a message, builds an SMS payload string from them and passes it,
 * with an Sms object, to GeneratedQrCodeActivity to show the code. The number can be typed or
 * filled in from a contact picker, which first needs READ_CONTACTS and WRITE_CONTACTS. When either
 * permission is missing, a custom dialog asks for both through TedPermission, or sends the user to
 * the app's settings page once they can no longer be requested. A grant comes back through
 * permissionListener into openContactPicker. The generated screen is started for a result, and a
 * RESULT_OK reply under the shared request code closes this screen as well.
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
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Sms
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.galtevik.scanner.qrcodescannerapp.views.customViews.ContactPicker
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SmsActivity : AppCompatActivity() {
    /**
     * Resolved through Koin on first access, which happens in onCreate when ad settings are
     * loaded.
     */
    val viewModel : QrCodeViewModel by lazy { getViewModel(clazz = QrCodeViewModel::class) }


    /**
     * Receives the outcome of the TedPermission request made from the dialog's button; only a
     * grant has an effect, and it opens the contact picker straight away.
     */
    val permissionListener=object : PermissionListener {
        override fun onPermissionGranted() {

            openContactPicker()
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {

        }


    }
    /**
     * Builds and shows the contact-permission dialog; state 1 sets the label and prompt for the
     * settings flow, and any other value sets them for the request flow. Any exception while
     * building it is caught and dropped.
     */
    private fun showPermissionDialogFor(state: Int, activity: Activity) {

        try {
            val mDialogView =
                activity.layoutInflater.inflate(R.layout.permission_dialog, null)
            val alertDialog = Dialog(activity)
            alertDialog.setContentView(mDialogView)
            alertDialog.show()
            // Without a window the method returns here, after show but before any text, image or
            // click listener is set.
            val window = alertDialog.window ?: return
            // The full-screen layout and transparent background let the inflated layout draw its
            // own card and backdrop.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.CENTER)
            // Set background drawable
            alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)

            val mTitle = mDialogView.findViewById<TextView>(R.id.textView5)
            val okButton = mDialogView.findViewById<ConstraintLayout>(R.id.cv_btn_ok)
            val mDialogPrompt = mDialogView.findViewById<TextView>(R.id.tv_dialog)
            val okText = mDialogView.findViewById<TextView>(R.id.tv_per_ok)
            val mImageView = mDialogView.findViewById<ImageView>(R.id.imgDialog)
            Glide.with(this@SmsActivity)
                .load(R.drawable.img_contact_permission)
                .centerCrop()
                .into(mImageView)

            mTitle.text = getString(R.string.txt_enable_contact)

            if (state == 1) {
                okText.text = getString(R.string.txt_go_to_setting)
                mDialogPrompt.text = getString(R.string.txt_go_to_setting_prompt_contact)
            } else {

                okText.text = activity.getString(R.string.txt_allow_permission)
                mDialogPrompt.text = activity.getString(R.string.txt_contact_promt_string)
            }
            if (!activity.isFinishing) {


                alertDialog.show()
            }
            // Tapping the cv_dialog frame only dismisses the dialog, without requesting anything.
            mDialogView.findViewById<FrameLayout>(R.id.cv_dialog).setOnClickListener {

                alertDialog.dismiss()


            }
            okButton.setOnClickListener {
                // The branch is picked from the label written above, so the text set for state 1
                // is what routes a tap to the settings page; if the two label strings were
                // identical, every tap would go there.
                if (okText.text == getString(R.string.txt_go_to_setting)) {
                    try {
                        alertDialog.dismiss()
                        val intent = Intent()
                        // Opens this app's own details page in system settings, found by a package
                        // URI built from the activity's package name, where the contact
                        // permissions can be granted by hand.
                        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                        val uri = Uri.fromParts("package", activity.packageName, null)
                        intent.data = uri
                        activity.startActivity(intent)

                    } catch (e: Exception) {

                    }
                    return@setOnClickListener

                } else {
                    try {
                        // Requests both contact permissions at once; a grant reaches
                        // permissionListener, which opens the picker, and setGotoSettingButtonText
                        // only labels TedPermission's own settings button.
                        TedPermission.with(this@SmsActivity).setPermissionListener(
                            permissionListener
                        ).setGotoSettingButtonText(R.string.action_settings)
                            .setPermissions(
                                Manifest.permission.READ_CONTACTS,
                                Manifest.permission.WRITE_CONTACTS
                            ).check()

                    } catch (e: Exception) {

                    }
                    // The dialog is dismissed right after the request is started, without waiting
                    // for the user's answer.
                    if (!activity.isFinishing) {

                        alertDialog.dismiss()
                    }
                }
            }


        } catch (e: Exception) {
        }

    }



    /**
     * create may return null, in which case nothing is picked; the first callback receives the
     * chosen contact and the second runs when the picker reports an error.
     */
    private fun openContactPicker() {
        try {
            val contactPickerDialog = ContactPicker.create(
                this,
                {
                    // Overwrites any typed number and moves the cursor to the end of the inserted
                    // text.
                    findViewById<EditText>(ViewIds.txtInputPhoneNumber).apply {
                        setText(it.number)
                        setSelection(text.length)
                    }
                },
                {
                    Toast.makeText(this@SmsActivity, getString(R.string.txt_error_occured), Toast.LENGTH_SHORT)
                        .show()
                }
            )
            contactPickerDialog?.pick()

        } catch (e: Exception) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sms)
        viewModel.loadAdSettings()

        val banner = findViewById<FrameLayout>(ViewIds.mSmartBanner)
        banner.visibility = View.GONE

        val title =  findViewById<TextView>(ViewIds.tb_Title)
        title.text = getString(R.string.txt_sms)
        val icon =  findViewById<ImageView>(ViewIds.tb_Icon)
        Glide.with(applicationContext)
            .load(R.drawable.ic_icon_sms)
            .into(icon)




        val mSelectContactBtn= findViewById<ConstraintLayout>(ViewIds.btnSelectContact)
        val mGenerate = findViewById<ConstraintLayout>(ViewIds.btnGenerate)
        mSelectContactBtn.setOnClickListener{
            // Before API 23 permissions are granted at install time, so the check is skipped; from
            // 23 on both permissions must be held, and missing either one leads to the dialog.
            val isContactPermissionGranted =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
                } else true
            if (!isContactPermissionGranted) {
                // state becomes 1 whenever canRequestPermission returns false for the two contact permissions,
                // which switches the dialog to the settings branch.
                val state = if (TedPermission.canRequestPermission(this, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)) 0 else 1
                showPermissionDialogFor(state, this)
            } else {
                openContactPicker()
            }
        }
        mGenerate.setOnClickListener {

            // Both inputs are trimmed, so fields holding only spaces count as empty and block
            // generation.
            var recipient = findViewById<EditText>(ViewIds.txtInputPhoneNumber).text.toString().trim()
            var message = findViewById<AppCompatEditText>(ViewIds.txtInputMessage).text.toString().trim()
            if (recipient == "" ||message == ""){
                Toast.makeText(this, getString(R.string.txt_please_fill_all_feilds), Toast.LENGTH_SHORT).show()
            }
            else {
                // Fields are joined with colons; for example, recipient 5551234 and message Hi
                // give smsto:5551234:Hi.
                val smsString = "smsto:"+recipient+":"+message
                // putExtra accepts this only because Sms is Parcelable or Serializable; it travels
                // alongside the flat string.
                val smsObject= Sms(recipient,message)
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                intent.putExtra("mActivityName", getString(R.string.txt_sms))
                intent.putExtra("StringData", smsString)
                intent.putExtra("object", smsObject)
                // Only the recipient is passed as mGeneric_Value here, unlike the full payload
                // string the Spotify screen sends.
                intent.putExtra("mGeneric_Value", recipient)
                // The same request code is checked in onActivityResult to decide whether this
                // screen closes.
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            }

        }

        val backBtn =  findViewById<ImageView>(ViewIds.tb_Back)
        backBtn.setOnClickListener {
           onBackPressed()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A RESULT_OK from the generated screen closes this form too, so the user does not come
        // back to the filled fields; any other result leaves it open.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode== Activity.RESULT_OK){
            finish()
        }
    }

    /**
     * Both the system back key and the toolbar arrow run ShareUtils.onBack before
     * finishing.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

}
