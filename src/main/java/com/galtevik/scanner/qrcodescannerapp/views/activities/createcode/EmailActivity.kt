/*
 * Checks an address, builds a MATMSG string from address, subject and body, and sends it with an
 * Email model to GeneratedQrCodeActivity for a result; RESULT_OK from that screen closes this
 * form. The escape helper declared beside ContactActivity puts a backslash before each backslash,
 * semicolon, colon and comma in every field, so they cannot end a field early. Only the address is
 * shown and stored as the row's value.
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
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Email
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fill-in form for an e-mail: address (required), subject and body as MATMSG text, the form the
 * scan path reads back as an e-mail.
 */
class EmailActivity : AppCompatActivity() {

    private val viewModel: QrCodeViewModel by viewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Uses the same request code helper as the launch below, so only this form's own generated
        // screen closes it.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        // ShareUtils.onBack runs before the form closes.
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email)

        viewModel.loadAdSettings()

        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_email)
        Glide.with(applicationContext).load(R.drawable.ic_icon_emai)
            .into(findViewById<ImageView>(ViewIds.tb_Icon))

        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {
            val to = findViewById<EditText>(ViewIds.edtEmail).text.toString().trim()
            val subject = findViewById<EditText>(ViewIds.edtSubject).text.toString().trim()
            val body = findViewById<EditText>(ViewIds.edtBody).text.toString().trim()
            // An empty address is reported before the format check, so blank input gets the
            // fill-in message rather than the invalid one.
            if (to == "") {
                Toast.makeText(this, getString(R.string.txt_please_fill_all_feilds), Toast.LENGTH_SHORT).show()
            } else if (!ShareUtils.isValidEmail(to)) {
                Toast.makeText(this, getString(R.string.txt_enter_valid_email), Toast.LENGTH_SHORT).show()
            } else {
                val matmsg = "MATMSG:TO:" + escape(to) + ";SUB:" + escape(subject) +
                        ";BODY:" + escape(body) + ";;"
                // The model keeps the unescaped fields; the generated screen turns this model into
                // the history row's JSON.
                val email = Email(to, subject, body, "Nothing")
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                intent.putExtra("mActivityName", getString(R.string.txt_email))
                intent.putExtra("StringData", matmsg)
                intent.putExtra("object", email)
                intent.putExtra("mGeneric_Value", to)
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            }
        }

        findViewById<ImageView>(ViewIds.tb_Back).setOnClickListener {
            onBackPressed()
        }
    }
}
