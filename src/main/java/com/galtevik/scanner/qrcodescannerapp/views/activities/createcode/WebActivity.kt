/*
 * Turns a typed link into a website QR payload and opens GeneratedQrCodeActivity to show it.
 * onCreate sets up the toolbar, hides the banner frame and attaches every listener. The generate
 * handler reads and trims the field, adds a scheme when needed, stores the text in result and
 * starts the generator for a result. Shortcut buttons insert www and com at the cursor, and a
 * TextWatcher shows the clear button only while the field has text. When the generator returns
 * RESULT_OK with the shared request code, this screen closes too.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.createcode

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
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

class WebActivity : AppCompatActivity() {
    var result: String = "";
    private var url : String? = null;

    private val viewModel: QrCodeViewModel by viewModel()

    /**
     * matches() tests the whole string against Patterns.WEB_URL, so any text around a URL makes
     * this false.
     */
    private fun isWebUrl(text: CharSequence): Boolean {
        return Patterns.WEB_URL.matcher(text).matches()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The code must equal the one passed to startActivityForResult below, and only RESULT_OK
        // closes this screen, so a cancelled result leaves the user free to edit the link.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * The toolbar back arrow also routes here, so both paths run ShareUtils.onBack before
     * finishing.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        viewModel.loadAdSettings()

        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_website)
        Glide.with(applicationContext).load(R.drawable.ic_icon_website)
            .into(findViewById<ImageView>(ViewIds.tb_Icon))

        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {

            // Trimming first means a field holding only spaces counts as empty and gets the toast.
            url = findViewById<EditText>(ViewIds.txtInputWebLink).text.toString().trim()
            if ((url?.length?:0)>0) {
                // Web URLs typed without a scheme get an https scheme; other text is kept as typed
                val baseurl = if (!isWebUrl(url?: "") || Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://").containsMatchIn(url?: "")) url else "https://$url";
                result = baseurl?:"";
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                intent.putExtra("mActivityName", getString(R.string.txt_website))
                // Both extras carry the same finished string.
                intent.putExtra("StringData", result)
                intent.putExtra("mGeneric_Value", result)
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            } else {

                Toast.makeText(this, getString(R.string.txt_please_fill_all_feilds), Toast.LENGTH_SHORT).show()
            }
        }

        findViewById<ImageView>(ViewIds.clear_text).setOnClickListener {
            findViewById<EditText>(ViewIds.txtInputWebLink).setText("")
        }

        findViewById<EditText>(ViewIds.txtInputWebLink).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // This also runs after the clear button's setText(""), so clearing hides the
                // button itself.
                findViewById<ImageView>(ViewIds.clear_text).visibility =
                    if (s.toString().length > 0) View.VISIBLE else View.GONE
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<FrameLayout>(ViewIds.btnWww).setOnClickListener {
            // Text goes in at selectionStart rather than at the end, so anything after the cursor
            // shifts right.
            findViewById<EditText>(ViewIds.txtInputWebLink).text.insert(
                findViewById<EditText>(ViewIds.txtInputWebLink).selectionStart,
                getString(R.string.www)
            )
        }
        findViewById<FrameLayout>(ViewIds.btnCom).setOnClickListener {
            findViewById<EditText>(ViewIds.txtInputWebLink).text.insert(
                findViewById<EditText>(ViewIds.txtInputWebLink).selectionStart,
                getString(R.string.com)
            )
        }
        findViewById<ImageView>(ViewIds.tb_Back).setOnClickListener {
            onBackPressed()
        }
    }
}
