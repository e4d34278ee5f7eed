/*
 * Turns one text field into a PayPal link and hands it to GeneratedQrCodeActivity to be encoded.
 * onCreate sets up the toolbar, two mode buttons and the generate button. The mode buttons only
 * restyle themselves and change the field hint. The generate handler picks the payload from the
 * typed text alone. The generated screen is started for a result, and onActivityResult closes this
 * screen when it comes back with RESULT_OK under the same request code.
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
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds

import org.koin.androidx.viewmodel.ext.android.viewModel

class PaypalActivity : AppCompatActivity() {


    /**
     * Resolved lazily through Koin's viewModel delegate; this screen only calls loadAdSettings on
     * it.
     */
    private val viewModel by viewModel<QrCodeViewModel>()

    /**
     * Assigned from the field on every generate tap before anything reads it, so the lateinit is
     * never read unset within this class.
     */
    private lateinit var inputValue: String

    /**
     * Finishes only when both the request code matches the one used by the generate handler and
     * the result is RESULT_OK; a cancel or any other result leaves the form open with its text
     * intact for another try.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BarcodeTypes.helper.getRequestCode()) {
            if (resultCode == RESULT_OK) {
                finish()
            }
        }
    }


    /**
     * The toolbar back arrow also routes here, so both exits run ShareUtils.onBack before
     * finishing.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_paypal)

        var tag = getString(R.string.txt_Link_hint)
        viewModel.loadAdSettings()

        // The banner container is hidden right after the ad settings load is requested.
        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_pay_pal)


        Glide.with(applicationContext).load(R.drawable.ic_icon_paypal).into(findViewById<ImageView>(ViewIds.toolbarIcon))

        findViewById<ImageView>(ViewIds.toolbarBack).setOnClickListener {
            onBackPressed()
        }

        // Link mode: highlights this button and greys the username button. Only styling and the
        // hint change here; the generate handler never checks which mode is selected.
        findViewById<FrameLayout>(ViewIds.btnPaypalLink).setOnClickListener {
            it.background = ContextCompat.getDrawable(this,R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtPaypalLink).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(ViewIds.txtPaypalUserName).setTextColor(ContextCompat.getColor(this,R.color.grayColor))
            findViewById<FrameLayout>(ViewIds.btnPaypalUserName).background = ContextCompat.getDrawable(this,R.drawable.rounded_shape_suggestion)
            findViewById<EditText>(ViewIds.txtInputPaypalLink).hint = getString(R.string.paypal_link)
            tag = getString(R.string.txt_Link_hint)
            findViewById<EditText>(ViewIds.txtInputPaypalLink).hint = getString(R.string.txt_Link_hint)
        }

        // Username mode mirrors the link handler with the two buttons' roles swapped, and likewise
        // leaves payload building unaffected.
        findViewById<FrameLayout>(ViewIds.btnPaypalUserName).setOnClickListener {
            it.background = ContextCompat.getDrawable(this,R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtPaypalUserName).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<FrameLayout>(ViewIds.btnPaypalLink).background = ContextCompat.getDrawable(this,R.drawable.rounded_shape_suggestion)
            findViewById<TextView>(ViewIds.txtPaypalLink).setTextColor(ContextCompat.getColor(this,R.color.grayColor))
            findViewById<EditText>(ViewIds.txtInputPaypalLink).hint = getString(R.string.paypal_user)
            tag = getString(R.string.txt_username_hint)
            findViewById<EditText>(ViewIds.txtInputPaypalLink).hint = getString(R.string.txt_username_hint)
        }




        // Reads and trims the field; blank or whitespace-only input shows the toast and starts
        // nothing.
        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {
            inputValue = findViewById<EditText>(ViewIds.txtInputPaypalLink).text.toString()
            inputValue = inputValue.trim()
            if (inputValue.isNotEmpty()) {
                val intent = if (inputValue.toString().trim().startsWith("http")) {
                    val link = inputValue.toString().trim()
                    val qrCodeString = link
                    val qrCodeObject = PlainText(qrCodeString)
                    // The same string goes into StringData and mGeneric_Value, with the PayPal
                    // title as mActivityName and a PlainText wrapper as the object extra.
                    Intent(this, GeneratedQrCodeActivity::class.java).apply {
                        putExtra("mActivityName", getString(R.string.txt_pay_pal))
                        putExtra("StringData", qrCodeString)
                        putExtra("object", qrCodeObject)
                        putExtra("mGeneric_Value",qrCodeString)
                    }
                } else {
                    val link = "https://www.paypal.me/$inputValue"
                    val qrCodeString = link
                    val qrCodeObject = PlainText(qrCodeString)
                    Intent(this, GeneratedQrCodeActivity::class.java).apply {
                        putExtra("mActivityName", getString(R.string.txt_pay_pal))
                        putExtra("StringData", qrCodeString)
                        putExtra("object", qrCodeObject)
                        putExtra("mGeneric_Value",qrCodeString)
                    }
                }
                // Started for a result so onActivityResult can close this form once generation
                // succeeds.
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.txt_please_enter_value),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


    }
}
