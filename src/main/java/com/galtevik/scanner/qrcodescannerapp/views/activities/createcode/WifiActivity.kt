/*
 * Builds a Wi-Fi network QR payload from user input and passes it to the generated-code screen.
 * onCreate sets up the toolbar and hides the banner frame. It wires three option frames that act
 * as a single-choice selector writing encryptionType, plus a generate button. On generate, the
 * SSID and password are read, trimmed and checked for emptiness, then combined with the selected
 * type into a WIFI: string. That string and a Wifi record go as extras to GeneratedQrCodeActivity,
 * started for a result. When that screen returns RESULT_OK, this one finishes too, and both back
 * paths go through ShareUtils.onBack.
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
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Wifi
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds

import org.koin.androidx.viewmodel.ext.android.getViewModel

class WifiActivity : AppCompatActivity() {

    /**
     * Koin resolves the view model on first access, which happens in onCreate when the ad settings
     * are loaded.
     */
    private val mqrCodeViewModel: QrCodeViewModel by lazy {
        getViewModel(clazz = QrCodeViewModel::class)
    }
    /**
     * Set from the trimmed input fields only when generate is tapped, and read only inside that
     * same handler.
     */
    private var ssid: String? = null
    private var password: String? = null
    /**
     * This default stays in effect until one of the three option frames is tapped. The taps store
     * the WIFI: type names readers expect: WPA, WEP or nopass.
     */
    private var encryptionType = "WPA"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi)
        mqrCodeViewModel!!.loadAdSettings()
        val frameLayoutBanner = findViewById<FrameLayout>(ViewIds.mSmartBanner)
        // The banner frame is hidden unconditionally on this screen.
        frameLayoutBanner!!.visibility = View.GONE
        val txtHeader = findViewById<TextView>(ViewIds.tb_Title)
        txtHeader!!.text = getString(R.string.txt_wifi)
        val icon = findViewById<ImageView>(ViewIds.tb_Icon)

        // Glide loads the local drawable resource into the toolbar icon, replacing whatever image
        // the layout gave it.
        val resource = R.drawable.ic_icon_wifi
        Glide.with(applicationContext)
            .load(resource)
            .into(icon!!)

        // WPA option: it highlights its own frame and turns txtWpa white. It grays the other two
        // labels and resets the WEP and none frames, so only one option looks selected at a time.
        findViewById<FrameLayout?>(ViewIds.frameLayout4)!!.setOnClickListener {
            (it).background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtWpa)!!
                .setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(ViewIds.txtNone)!!
                .setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<TextView>(ViewIds.txtWep)!!
                .setTextColor(ContextCompat.getColor(this, R.color.textColorGray))

            findViewById<FrameLayout>(ViewIds.frameLayoutweb)!!.background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            findViewById<FrameLayout>(ViewIds.frameLayout3)!!.background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            encryptionType = "WPA"
        }

        // WEP option, mirroring the WPA handler: frameLayoutweb and txtWep are highlighted, and
        // frameLayout4 and frameLayout3 are reset.
        findViewById<FrameLayout>(ViewIds.frameLayoutweb)!!.setOnClickListener {
            (it).background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtWpa)!!
                .setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<TextView>(ViewIds.txtNone)!!
                .setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<TextView>(ViewIds.txtWep)!!
                .setTextColor(ContextCompat.getColor(this, R.color.white))

            findViewById<FrameLayout>(ViewIds.frameLayout4)!!.background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            findViewById<FrameLayout>(ViewIds.frameLayout3)!!.background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            encryptionType = "WEP"
        }

        // No-encryption option: frameLayout3 and txtNone are highlighted, using R.color.whiteColor
        // rather than R.color.white.
        findViewById<FrameLayout>(ViewIds.frameLayout3)!!.setOnClickListener {
            (it).background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtNone)!!
                .setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            findViewById<TextView>(ViewIds.txtWpa)!!
                .setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<TextView>(ViewIds.txtWep)!!
                .setTextColor(ContextCompat.getColor(this, R.color.textColorGray))

            findViewById<FrameLayout>(ViewIds.frameLayout4)!!.background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            findViewById<FrameLayout>(ViewIds.frameLayoutweb)!!.background =
                ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            encryptionType = "nopass"
        }

        findViewById<ConstraintLayout?>(ViewIds.btnGenerate)!!.setOnClickListener {
            val pass = findViewById<AppCompatEditText>(ViewIds.edtPassword)
            // Values are read at tap time, so a field made only of spaces trims to "" and fails
            // the check below.
            password = pass!!.text.toString().trim()
            ssid = findViewById<EditText>(ViewIds.edtSsid)!!.text.toString().trim()
            // The password must be non-empty whatever type is selected, including "nopass". Either
            // field empty shows the toast and starts nothing.
            if (password.equals("") || ssid.equals("") || encryptionType == ""
            ) {
                Toast.makeText(
                    this@WifiActivity,
                    getString(R.string.txt_please_fill_all_feilds), Toast.LENGTH_SHORT
                ).show()
            } else {
                // Wi-Fi network payload in the WIFI:S:<ssid>;T:<type>;P:<password>;; form, with
                // the field delimiters in SSID and password escaped
                val codeData = ("WIFI:S:" + escape(ssid!!) + ";T:" + encryptionType +
                        ";P:" + escape(password!!) + ";;")
                // The record holds the same trimmed values, unescaped. For example, SSID
                // "Home", type "nopass" and password "abc" give "WIFI:S:Home;T:nopass;P:abc;;".
                var wifi = Wifi(
                    ssid.toString(),
                    encryptionType,
                    password.toString(),
                    codeData
                )
                // Passing wifi through putExtra requires the Wifi type to be Parcelable or
                // Serializable for an overload to match.
                val intent = Intent(
                    this@WifiActivity,
                    GeneratedQrCodeActivity::class.java
                )
                intent.putExtra("mActivityName", getString(R.string.txt_wifi))
                intent.putExtra("StringData", codeData)
                intent.putExtra("object", wifi)
                // The SSID is sent separately as the generic value, alongside the full payload in
                // "StringData".
                intent.putExtra("mGeneric_Value", ssid)
                // The request code comes from BarcodeTypes.helper. onActivityResult compares
                // against a fresh call, so finishing depends on both calls returning the same
                // value.
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            }
        }

        // The toolbar back icon reuses onBackPressed, so it runs ShareUtils.onBack exactly like
        // the system back action.
        findViewById<ImageView?>(ViewIds.tb_Back)!!.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK reply to this request closes the screen. Any other result keeps the
        // form open with its entered values and selected type.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == RESULT_OK) {
            finish()
        }
    }

    /**
     * ShareUtils.onBack runs first, then the screen closes without setting a result.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }
}
