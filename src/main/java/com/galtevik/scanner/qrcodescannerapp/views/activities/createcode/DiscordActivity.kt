/*
 * Turns one typed invite code or link into a discord.com URL and opens GeneratedQrCodeActivity for
 * a result with it, closing itself once that screen reports RESULT_OK. No model is sent as
 * "object", so the generated screen stores the history payload as a PlainText built from the URL.
 * The same URL is also shown as the value.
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
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fill-in form for a Discord QR code: an invite code becomes "https://discord.com/invite/<code>";
 * a typed http(s) link is kept as it is. The scan path reads discord.com links back as Discord.
 */
class DiscordActivity : AppCompatActivity() {

    private val viewModel: QrCodeViewModel by viewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches the code used at startActivityForResult below; a failed encode on the other side
        // returns no RESULT_OK and the form stays.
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
        setContentView(R.layout.activity_discord)

        viewModel.loadAdSettings()

        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_discord)
        Glide.with(applicationContext).load(R.drawable.ic_icon_discord)
            .into(findViewById<ImageView>(ViewIds.tb_Icon))

        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {
            val id = findViewById<EditText>(ViewIds.txtInputDiscord).text.toString().trim()
            if (id.isNotEmpty()) {
                val result = if (id.startsWith("http")) id else "https://discord.com/invite/$id"
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                // The label must match a category name for the history row to get the Discord
                // category; otherwise the row is stored under 3.
                intent.putExtra("mActivityName", getString(R.string.txt_discord))
                intent.putExtra("StringData", result)
                intent.putExtra("mGeneric_Value", result)
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            } else {
                // Input of only whitespace is trimmed to empty and lands here.
                Toast.makeText(this, getString(R.string.txt_please_enter_value), Toast.LENGTH_SHORT).show()
            }
        }
        findViewById<ImageView>(ViewIds.tb_Back).setOnClickListener {
            onBackPressed()
        }
    }
}
