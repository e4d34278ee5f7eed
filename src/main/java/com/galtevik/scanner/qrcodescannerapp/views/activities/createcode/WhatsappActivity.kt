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
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.hbb20.CountryCodePicker
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel

class WhatsappActivity : AppCompatActivity() {

    private val viewModel: QrCodeViewModel by viewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return with the matching request code closes this screen, and a cancel
        // keeps the entered number.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_whatsapp)

        viewModel.loadAdSettings()


        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_whatsapp)
        Glide.with(applicationContext).load(R.drawable.ic_icon_whatsapp)
            .into(findViewById<ImageView>(ViewIds.tb_Icon))

        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {
            // The phone is built before the empty check, so for an empty number it holds only the
            // country code but is never used. trim removes only outer spaces, so a picker code of
            // "44" and input " 7700900123 " gives "447700900123".
            val phone =
                findViewById<CountryCodePicker>(ViewIds.ccp).selectedCountryCode +
                        findViewById<EditText>(ViewIds.txtInputWhatsappNumber).text.toString().trim()

            if (findViewById<EditText>(ViewIds.txtInputWhatsappNumber).text.toString().trim() == "") {
                Toast.makeText(
                    this,
                    getString(R.string.txt_please_fill_all_feilds),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                val result = "whatsapp://send?phone=$phone";
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                intent.putExtra("mActivityName", getString(R.string.txt_whatsapp))
                intent.putExtra("StringData", result)
                intent.putExtra("mGeneric_Value", result)
                // Unlike the website screen, this one also fills mRawData with the same link.
                intent.putExtra("mRawData", result)
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            }
        }
        // The toolbar back arrow shares the hardware back path, including ShareUtils.onBack.
        findViewById<ImageView>(ViewIds.tb_Back).setOnClickListener {
            onBackPressed()
        }
    }
}
