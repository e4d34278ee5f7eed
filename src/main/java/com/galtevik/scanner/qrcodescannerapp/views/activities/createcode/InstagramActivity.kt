/*
 * Lets the user turn an Instagram user name or URL into QR content and opens
 * GeneratedQrCodeActivity to show it. Two toggle buttons pick the mode by setting the local
 * `selected` in onCreate to a hint string, and the generate listener compares against that string.
 * The result screen is started with a request code from BarcodeTypes.helper, and onActivityResult
 * closes this screen when it returns RESULT_OK. Back, from the toolbar or the system, runs
 * ShareUtils.onBack and then finishes.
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
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel

class InstagramActivity : AppCompatActivity() {
    private val viewModel by viewModel<QrCodeViewModel>()
    /**
     * Trimmed text from the latest generate click; it stays null until the first click.
     */
    private var inputText: String? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the matching request code with RESULT_OK closes this screen; a cancelled result
        // leaves the user here to edit the input.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }
    override fun onBackPressed() {
        ShareUtils.onBack(this@InstagramActivity)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instagram)

        viewModel.loadAdSettings()
        // The banner frame is hidden as soon as the screen is created.
        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE

        // Hint of the selected input type; decides whether the input is a user name or a URL
        var selected = getString(R.string.txt_instagram_id_hint)

        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_insta)

        Glide.with(applicationContext)
            .load(R.drawable.ic_icon_insta).into(findViewById<ImageView>(ViewIds.tb_Icon))

        findViewById<ImageView>(ViewIds.tb_Back).setOnClickListener {
            onBackPressed()
        }

        // Highlights this button, greys the URL button and switches to user-name mode. The mode
        // check compares resource strings, so the two hint strings must differ or URL mode would
        // be read as user name.
        findViewById<FrameLayout>(ViewIds.btnUserNameInstagram).setOnClickListener { view ->
            view.background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtUserNameInstagram).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(ViewIds.txtInstagramUrl).setTextColor(ContextCompat.getColor(this,R.color.grayColor))

            findViewById<FrameLayout>(ViewIds.btnInstagramUrl).background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)

            selected = getString(R.string.txt_instagram_id_hint)


        }

        findViewById<FrameLayout>(ViewIds.btnInstagramUrl).setOnClickListener { view ->
            view.background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtInstagramUrl).setTextColor(ContextCompat.getColor(this,R.color.white))
            findViewById<TextView>(ViewIds.txtUserNameInstagram).setTextColor(ContextCompat.getColor(this,R.color.grayColor))

            findViewById<FrameLayout>(ViewIds.btnUserNameInstagram).background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)

            // Switches to URL mode, which the generate listener treats as any value other than the
            // user-name hint.
            selected = getString(R.string.txt_url_hint)

        }

        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener { view ->

            var link = ""
            val intent: Intent
            // Trimming means input made only of spaces counts as empty and shows the toast.
            inputText = findViewById<EditText>(ViewIds.edtInputValue).text.toString().trim()
            if (inputText!!.isNotEmpty()) {
                if (selected == getString(R.string.txt_instagram_id_hint)) {
                    link = "instagram://user?username=$inputText"
                    intent = Intent(this, GeneratedQrCodeActivity::class.java)
                } else {
                    link = inputText!!
                    intent = Intent(this, GeneratedQrCodeActivity::class.java)
                }

                intent.putExtra("mActivityName", getString(R.string.txt_insta))
                // The same link goes out under two extra keys, along with the Instagram title as
                // the activity name.
                intent.putExtra("StringData", link)
                intent.putExtra("mGeneric_Value", link)
                // This request code must match the one checked in onActivityResult for the screen
                // to close after a successful result.
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())

            } else {
                Toast.makeText(
                    this@InstagramActivity,
                    getString(R.string.txt_please_enter_value),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
}
