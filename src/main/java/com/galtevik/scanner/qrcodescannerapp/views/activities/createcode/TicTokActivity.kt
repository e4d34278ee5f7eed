/*
 * Turns user input into a profile URL, or passes a typed URL through unchanged, and sends it to
 * GeneratedQrCodeActivity, which is started for a result. This screen closes itself when that
 * activity returns RESULT_OK. Two toggle buttons switch the field's hint and highlight between an
 * ID mode and a URL mode. The toggles change only the appearance, because the generate handler
 * decides from the text itself. A third button tries to open the app with the hard-coded package
 * name and falls back to the website in a browser.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.app.Activity
import android.content.Intent
import android.net.Uri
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
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel

class TicTokActivity : AppCompatActivity() {

    /**
     * Koin-provided view model, created lazily on first access in onCreate.
     */
    private val viewModel: QrCodeViewModel by viewModel()

    /**
     * Written only by the generate handler, where it first holds the trimmed input and then the
     * built profile URL.
     */
    private lateinit var text: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tic_tok)

        viewModel.loadAdSettings()

        val banner :FrameLayout = findViewById(ViewIds.mSmartBanner)
        banner.visibility = View.GONE


        val idButton: FrameLayout = findViewById(ViewIds.btnTicTocId)

        // Tracks the hint of the selected mode. Both toggles update it, but the generate handler
        // never reads it.
        var hint :String = getString(R.string.txt_tickok_id_hint)

        val tvTopLabel: TextView = findViewById(ViewIds.tb_Title)
        tvTopLabel.text = getString(R.string.txt_tictok)

        val imgTopIcon: ImageView = findViewById(ViewIds.imgTopIcon)
        Glide.with(applicationContext)
            .load(R.drawable.ic_icon_tictcok)
            .into(imgTopIcon)

        idButton.setOnClickListener {
            // Selecting ID mode highlights this button and its label, greys out the URL button's
            // label and background, and sets the field hint to the ID hint.
            it.background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.tvTicTokId).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(ViewIds.tvTicTokUrl).setTextColor(ContextCompat.getColor(this, R.color.grayColor))

            findViewById<FrameLayout>(ViewIds.btnTicTokUrl).background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)

            hint =  getString(R.string.txt_tickok_id_hint)
            findViewById<EditText>(ViewIds.edtTicTok).hint = getString(R.string.txt_tickok_id_hint)
        }


        findViewById<FrameLayout>(ViewIds.btnTicTokUrl).setOnClickListener {
            // Mirror of the ID toggle: the URL button gets the colourful background and a white
            // label, while the ID button is greyed out and the hint switches to the URL hint.
            it.background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.tvTicTokUrl).setTextColor(ContextCompat.getColor(this, R.color.white))

            findViewById<FrameLayout>(ViewIds.btnTicTocId).background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            findViewById<TextView>(ViewIds.tvTicTokId).setTextColor(ContextCompat.getColor(this, R.color.grayColor))

            hint =  getString(R.string.txt_url_hint)
            findViewById<EditText>(ViewIds.edtTicTok).hint = getString(R.string.txt_url_hint)
        }


        findViewById<FrameLayout>(ViewIds.btnOpenTicTok).setOnClickListener {
            try {
                // setPackage limits this VIEW intent to one package. If no activity can handle it,
                // startActivity throws and the catch opens the website instead.
                val launchIntent = Intent(Intent.ACTION_VIEW).apply {
                    setPackage("com.zhiliaoapp.musically")
                }
                startActivity(launchIntent)
            } catch (e: Exception) {
                // App not installed, fall back to the website
                try {
                    // The fallback is a browsable VIEW intent for the site's home page. If this
                    // also fails, the exception is swallowed and the click does nothing.
                    val browserIntent = Intent()

                    with(browserIntent) {
                        action = Intent.ACTION_VIEW
                        addCategory(Intent.CATEGORY_BROWSABLE)
                        data = Uri.parse("https://www.tiktok.com")
                        startActivity(this)
                    }
                } catch (e: Exception) {

                }
            }
        }


        val imgBack: ImageView = findViewById(ViewIds.imgBack)
        imgBack.setOnClickListener {
            onBackPressed()
        }

        val clGenerate: ConstraintLayout = findViewById(ViewIds.clGenerate)
        clGenerate.setOnClickListener {
            text = findViewById<EditText>(ViewIds.edtTicTok).text.toString()
            // After trimming, blank or whitespace-only input is rejected with the toast in the
            // else branch.
            text = text.trim()

            if (text.isNotEmpty()) {

                var intent: Intent?

                if (text.startsWith("http")){
                    val text = text.trim()

                    val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                    intent.putExtra("mActivityName", this.getString(R.string.txt_tictok))
                    intent.putExtra("StringData", text)
                    intent.putExtra("mGeneric_Value", text)
                    startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())

                    return@setOnClickListener
                }

                // Any other input becomes a profile URL on the hard-coded site. "user" gets
                // "/@user" appended, while "@user" gets "/@user" appended without a second "@".
                // The check uses contains, so an "@" anywhere in the text skips the added prefix.
                if (text.contains("@")){
                    text = "https://www.tiktok.com/$text"
                    intent = Intent(this, GeneratedQrCodeActivity::class.java)
                }else{
                    text = "https://www.tiktok.com/@$text"
                    intent = Intent(this, GeneratedQrCodeActivity::class.java)
                }

                // Both branches share these extras: the screen title, and the built URL as both
                // StringData and mGeneric_Value.
                intent.putExtra("mActivityName", this.getString(R.string.txt_tictok))
                intent.putExtra("StringData", text)
                intent.putExtra("mGeneric_Value", text)
                // Uses the same request code that onActivityResult checks, so an OK reply finishes
                // this screen.
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())

            } else {
                Toast.makeText(this, getString(R.string.txt_please_enter_value), Toast.LENGTH_SHORT).show()
            }

        }


    }

    override fun onBackPressed() {
        // Shares its path with the toolbar back icon: ShareUtils.onBack runs, then the activity
        // finishes.
        ShareUtils.onBack(this)
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for the generator's request code closes the screen. A cancelled result
        // keeps the input in place for editing.
        if (requestCode == BarcodeTypes.helper.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

}
