/*
 * Collects a name, phone and optional e-mail and checks them. It then builds a MECARD string and
 * hands it, with a Contact model, to GeneratedQrCodeActivity started for a result. That screen
 * encodes the string, saves it to history under the label passed as mActivityName, and returns
 * RESULT_OK, which onActivityResult takes as the cue to close this form. If encoding fails, that
 * screen finishes without a result and the form stays open. Each field goes through escape, so a
 * value such as "Smith, J" is sent as "Smith\, J".
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fill-in form for a short contact card: name, phone and e-mail as MECARD text, the form the scan
 * path reads back as a contact.
 */
class ContactActivity : AppCompatActivity() {

    private val viewModel: QrCodeViewModel by viewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code comes from the same helper call that starts the generated screen, so
        // both sides match; any other result, including a cancelled one, leaves the form open.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        // ShareUtils.onBack runs first, then the form closes in any case.
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact)

        viewModel.loadAdSettings()

        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_contact)
        Glide.with(applicationContext).load(R.drawable.ic_icon_contact)
            .into(findViewById<ImageView>(ViewIds.tb_Icon))

        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {
            val name = findViewById<EditText>(ViewIds.edtName).text.toString().trim()
            val phone = findViewById<EditText>(ViewIds.edtPhone).text.toString().trim()
            val email = findViewById<EditText>(ViewIds.edtEmail).text.toString().trim()
            // Name and phone are required; an e-mail, when given, must be valid.
            if (name == "" || phone == "") {
                Toast.makeText(this, getString(R.string.txt_please_fill_all_feilds), Toast.LENGTH_SHORT).show()
            } else if (email != "" && !ShareUtils.isValidEmail(email)) {
                Toast.makeText(this, getString(R.string.txt_enter_valid_email), Toast.LENGTH_SHORT).show()
            } else {
                // Always three fields and the closing ";;", so the text holds four ';'.
                val mecard = "MECARD:N:" + escape(name) + ";TEL:" + escape(phone) +
                        ";EMAIL:" + escape(email) + ";;"
                // For name Ann, phone 123 and no e-mail the string is
                // "MECARD:N:Ann;TEL:123;EMAIL:;;"; the Contact keeps the unescaped fields beside
                // it.
                val contact = Contact(name, phone, email, mecard)
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                // This label must equal one of the category names BarcodeTypes.helper gives for
                // indexes 0 to 21, since the generated screen picks the history category by
                // matching it and uses 3 when nothing matches.
                intent.putExtra("mActivityName", getString(R.string.txt_contact))
                intent.putExtra("StringData", mecard)
                intent.putExtra("object", contact)
                // mGeneric_Value is the text the generated screen shows under the code and stores
                // as the history row's value; here that is only the name.
                intent.putExtra("mGeneric_Value", name)
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            }
        }

        findViewById<ImageView>(ViewIds.tb_Back).setOnClickListener {
            onBackPressed()
        }
    }
}

/** MECARD, MATMSG and WIFI values escape the characters that delimit their fields. */
internal fun escape(value: String): String = value.replace(Regex("([\\\\;:,])"), "\\\\$1")
