/*
 * Takes a 12-character product code and passes it unchanged to GeneratedQrCodeActivity for
 * encoding. The generate button trims and length-checks the input, then starts the generated
 * screen for a result. onActivityResult finishes this screen once that result is RESULT_OK under
 * the shared request code.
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
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds

import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductActivity : AppCompatActivity() {
    /**
     * Lazily resolved by Koin; only loadAdSettings is called on it.
     */
    private val viewModel by viewModel<QrCodeViewModel>()

    /**
     * Written by the generate handler before it is read, so it is never read uninitialised here.
     */
    private lateinit var inputValue: String
    /**
     * Closes the form only on RESULT_OK for the matching request code; a cancelled generation
     * keeps the entered code for editing.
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
     * The toolbar back arrow calls this too, so ShareUtils.onBack runs on every exit path.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_product)
        viewModel.loadAdSettings()

        // The banner slot is hidden immediately after the ad settings load is requested.
        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.product)


        Glide.with(applicationContext).load(R.drawable.ic_icon_product).into(findViewById<ImageView>(ViewIds.toolbarIcon))

        findViewById<ImageView>(ViewIds.toolbarBack).setOnClickListener {
            onBackPressed()
        }

        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {
            inputValue = findViewById<EditText>(ViewIds.txtInputProduct).text.toString()
             inputValue=inputValue.trim()
            // Only the length is tested, and characters of any kind count. After trimming, exactly
            // 12 pass, e.g. "012345678905". Blank input, or 11 or 13 characters, show the toast
            // instead.
            if (inputValue.isNotEmpty() && inputValue.length==12) {


                // Unlike the PayPal form, no object extra is sent; the raw code goes into
                // StringData and mGeneric_Value.
                val intent = Intent(this, GeneratedQrCodeActivity::class.java).apply {
                    putExtra("mActivityName", getString(R.string.txt_product))
                    putExtra("StringData", inputValue)
                    putExtra("mGeneric_Value",inputValue)
                }
                // Started for a result so that a successful generation closes this form.
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            } else {
                Toast.makeText(
                    this,
                    getString(R.string.txt_please_enter_12_digits),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
