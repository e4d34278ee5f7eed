/*
 * Builds a plain-text QR code from clipboard content. After the first layout pass, the first item
 * of the primary clip, coerced to text, is copied into the input field. The submit button sends
 * the trimmed input to GeneratedQrCodeActivity as a PlainText object and as a raw string. The
 * generated screen is started for a result, and an OK result with the matching request code
 * finishes this one. Back, from the button or the system, runs ShareUtils.onBack and then
 * finishes.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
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
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

import org.koin.androidx.viewmodel.ext.android.viewModel

class ClipboardActivity : AppCompatActivity() {

    private val viewModel by viewModel<QrCodeViewModel>()
    /**
     * Null until the first submit; each submit then sets it to the trimmed input.
     */
    private var text: String? = null
    /**
     * Finishes only when resultCode is RESULT_OK and requestCode equals the value
     * getRequestCode() returns here.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BarcodeTypes.helper.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) finish()
        }
    }

    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_clipboard)
        viewModel.loadAdSettings()
        findViewById<FrameLayout>(R.id.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(R.id.tb_Title).text =
            getString(R.string.txt_clipboard)
        Glide.with(applicationContext).load(R.drawable.ic_icon_clipboard)
            .into(findViewById<ImageView>(R.id.icon))

        findViewById<ConstraintLayout>(R.id.mainLayout)?.isLaidOut()
        val root_layout =
            findViewById<ConstraintLayout>(R.id.mainLayout)

        // The clipboard read waits for a global layout pass. The listener removes itself on that
        // pass whether or not a clip exists, so it normally runs once. If an exception is thrown
        // before removal, it stays registered and tries again on the next layout.
        root_layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                        try {
                            val myClipboard =
                                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            if (myClipboard.hasPrimaryClip()) {
                                val inputView =
                                    findViewById<AppCompatEditText>(R.id.clipboardInput)
                                // Only the first item of the clip is used, and coerceToText turns
                                // non-text items such as URIs or intents into a text form.
                                val item = myClipboard.primaryClip!!.getItemAt(0)
                                val pastedText = item.coerceToText(this@ClipboardActivity).toString()
                                // Replaces whatever the field already holds.
                                inputView.setText(pastedText)
                                root_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }else{
                                root_layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                            }
                        } catch (ignored: Exception) {

                        }

                }
            })

        findViewById<ConstraintLayout>(R.id.submitButton).setOnClickListener {

            val input = findViewById<AppCompatEditText>(R.id.clipboardInput).text.toString()

            // Trimming makes whitespace-only input show the enter-value toast, while "  hi " is
            // sent as "hi".
            text = input.trim()
            if (text!!.isNotEmpty())  {
                // The "$text" templates yield the same trimmed string, since text was just set to
                // a non-null value.
                val plainText = PlainText("$text")
                val i = Intent(this, GeneratedQrCodeActivity::class.java)
                i.putExtra("mActivityName", getString(R.string.txt_clipboard))
                i.putExtra("StringData", "$text")
                i.putExtra("object", plainText)
                i.putExtra("mGeneric_Value", "$text")
                // Started for a result so that onActivityResult can finish this screen when the
                // generated screen returns RESULT_OK.
                startActivityForResult(
                    i,
                    BarcodeTypes.helper.getRequestCode()
                )
            }
            else  {
                val toast = Toast.makeText(
                    this,
                    getString(R.string.txt_please_enter_value),
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        }

        findViewById<ImageView>(R.id.backButton).setOnClickListener {
            onBackPressed()
        }


    }


}
