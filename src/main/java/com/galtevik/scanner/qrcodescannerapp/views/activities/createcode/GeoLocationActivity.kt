/*
 * Reads latitude and longitude as text and checks that both parse as numbers in range. It then
 * sends them as a geo: URI, with a Geo model, to GeneratedQrCodeActivity for a result; RESULT_OK
 * back from that screen closes the form. The parsed doubles are used only for the check: the URI,
 * the model and the shown value all reuse the trimmed text as typed.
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
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Geo
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Fill-in form for a location: latitude and longitude as a geo: URI, the form the scan path reads
 * back as a location.
 */
class GeoLocationActivity : AppCompatActivity() {

    private val viewModel: QrCodeViewModel by viewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code comes from the same helper as the launch, so results match; a cancelled
        // return keeps the form open.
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
        setContentView(R.layout.activity_geo_location)

        viewModel.loadAdSettings()

        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_geo)
        Glide.with(applicationContext).load(R.drawable.ic_icon_geo)
            .into(findViewById<ImageView>(ViewIds.tb_Icon))

        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener {
            val latitude = findViewById<EditText>(ViewIds.edtLatitude).text.toString().trim()
            val longitude = findViewById<EditText>(ViewIds.edtLongitude).text.toString().trim()
            // Readers take a geo: point only inside these ranges.
            val lat = latitude.toDoubleOrNull()?.takeIf { it in -90.0..90.0 }
            val lng = longitude.toDoubleOrNull()?.takeIf { it in -180.0..180.0 }
            if (latitude == "" || longitude == "") {
                Toast.makeText(this, getString(R.string.txt_please_fill_all_feilds), Toast.LENGTH_SHORT).show()
            } else if (lat == null || lng == null) {
                Toast.makeText(this, getString(R.string.txt_enter_valid_location), Toast.LENGTH_SHORT).show()
            } else {
                // For 10.5 and -20.25 this is "geo:10.5,-20.25"; the value shown and stored is the
                // same pair without the scheme.
                val geoUri = "geo:$latitude,$longitude"
                val geo = Geo(latitude, longitude)
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                intent.putExtra("mActivityName", getString(R.string.txt_geo))
                intent.putExtra("StringData", geoUri)
                intent.putExtra("object", geo)
                intent.putExtra("mGeneric_Value", "$latitude,$longitude")
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            }
        }

        findViewById<ImageView>(ViewIds.tb_Back).setOnClickListener {
            onBackPressed()
        }
    }
}
