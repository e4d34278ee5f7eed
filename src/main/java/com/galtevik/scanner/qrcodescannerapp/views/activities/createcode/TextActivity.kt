/*
 * Takes free text from the user, trims it and passes it to GeneratedQrCodeActivity, which is
 * started for a result. When that screen returns RESULT_OK, this screen closes too. onCreate sets
 * up the header, the back button and the generate button. The generate click fills the intent
 * extras, and onActivityResult ends the flow.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.getViewModel

class TextActivity : AppCompatActivity() {
    /**
     * Assigned only in the generate click handler, before it is read there, so the lateinit
     * property is never read while unassigned.
     */
    private lateinit var text: String

    /**
     * Resolved through Koin on first access, which happens in onCreate when the ad settings are
     * loaded.
     */
    private val viewModel: QrCodeViewModel by lazy { getViewModel(clazz = QrCodeViewModel::class) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_text)


        viewModel.loadAdSettings()

        val banner :FrameLayout = findViewById(ViewIds.mSmartBanner)
        banner.visibility = View.GONE


        val tvTopLabel: TextView = findViewById(ViewIds.tb_Title)
        tvTopLabel.text = getString(R.string.txt_text)

        val imgTopIcon: ImageView = findViewById(ViewIds.imgTopIcon)
        // Glide loads the drawable into the header icon using the application context, so the
        // request is tied to the application's lifecycle rather than this activity's.
        Glide.with(applicationContext)
            .load(R.drawable.ic_icon_text)
            .into(imgTopIcon)

        val imgBack: ImageView = findViewById(ViewIds.imgBack)
        imgBack.setOnClickListener {
            onBackPressed()
        }


        val clGenerate: ConstraintLayout = findViewById(ViewIds.clGenerate)
        clGenerate.setOnClickListener {
            text = findViewById<AppCompatEditText>(ViewIds.edtText).text.toString()
            // Trimming turns input made only of spaces or newlines into an empty string, which
            // shows the toast instead of opening the generator. For example, "  hi " is sent as
            // "hi".
            text = text.trim()

            if (text.isNotEmpty()) {

                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                intent.putExtra("mActivityName", getString(R.string.txt_text))
                intent.putExtra("StringData", text)
                // The same trimmed text goes into both StringData and mGeneric_Value, and
                // mActivityName carries the screen title string.
                intent.putExtra("mGeneric_Value", text)
                // onActivityResult compares against the same helper call, so a RESULT_OK reply
                // from this launch closes this screen.
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())

            } else {
                Toast.makeText(this, getString(R.string.txt_please_enter_value), Toast.LENGTH_SHORT).show()
            }

        }


    }

    override fun onBackPressed() {
        // Both the toolbar back icon and the system back action come through here:
        // ShareUtils.onBack runs first, then the activity finishes.
        ShareUtils.onBack(this)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one with another request code, leaves this screen open so the
        // user can edit the text and generate again.
        if (requestCode == BarcodeTypes.helper.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

}
