/*
 * Builds a Viber add-contact link from the country calling code chosen in a CountryCodePicker plus
 * a typed phone number, then opens GeneratedQrCodeActivity to render it as a QR code. Launches use
 * the shared request code, and onActivityResult finishes this form once that screen returns
 * RESULT_OK. Back navigation, from the system or the toolbar, runs ShareUtils.onBack before
 * finishing.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.app.Activity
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
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.hbb20.CountryCodePicker
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds

import org.koin.androidx.viewmodel.ext.android.viewModel

class ViberActivity : AppCompatActivity() {
    /**
     * Resolved lazily through Koin; only loadAdSettings is called on it.
     */
    private val viewModel: QrCodeViewModel by viewModel()

    /**
     * Closes the form only on RESULT_OK for the request code used at launch; other results keep
     * the entered number on screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BarcodeTypes.helper.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * The toolbar back button also calls this, so both paths run ShareUtils.onBack before
     * finishing.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_viber)

        viewModel.loadAdSettings()

        // The banner container is hidden here whatever the ad settings hold.
        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE

        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_viber)
        Glide.with(applicationContext)
            .load(R.drawable.ic_icon_viber)
            .into(findViewById<ImageView>(ViewIds.tb_Icon))

        findViewById<ConstraintLayout>(ViewIds.btnGenerate)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The picker is read at click time, so the latest country selection is always
                    // used.
                    val countryCodePicker = findViewById<CountryCodePicker>(ViewIds.ccp)
                    val code = countryCodePicker.selectedCountryCode
                    val number =
                        findViewById<EditText>(ViewIds.etViberNumber).text.toString().trim()

                    // Only an empty number, including one that was all whitespace before trimming,
                    // is rejected; any other text is used as typed.
                    if (number == "") {
                        Toast.makeText(
                            this@ViberActivity,
                            getString(R.string.txt_please_fill_all_feilds),
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        val mStringData = "viber://add?number=" + code + number
                        val intent = Intent(
                            this@ViberActivity,
                            GeneratedQrCodeActivity::class.java
                        )
                        // The payload goes under both StringData and mGeneric_Value, and the title
                        // under mActivityName; these literal keys are matched only by spelling.
                        intent.putExtra("mActivityName", getString(R.string.txt_viber))
                        intent.putExtra("StringData", mStringData)
                        intent.putExtra("mGeneric_Value", mStringData)
                        // This request code is what lets onActivityResult recognize the generated
                        // screen's result.
                        startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
                    }
                }
            })
        findViewById<ImageView>(ViewIds.tb_Back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
    }
}
