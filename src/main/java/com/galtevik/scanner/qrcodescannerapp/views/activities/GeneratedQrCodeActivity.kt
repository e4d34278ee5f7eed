package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ScopedStorageHelper
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.models.DateConverter
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.io.File
import java.io.FileOutputStream
import java.io.Serializable
import java.util.Date

/**
 * Shows the code a create screen asked for. The payload comes in "StringData", the type label in
 * "mActivityName", the value to show in "mGeneric_Value", the typed model (if any) in "object" and
 * an optional raw text in "mRawData". The code is saved as a PNG and as a created history row, and
 * RESULT_OK is set so that the form closes when this screen does.
 */
class GeneratedQrCodeActivity : AppCompatActivity() {

    private val viewModel by viewModel<QrCodeViewModel>()
    private var qrBitmap: Bitmap? = null
    private var qrFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_generated_qr_code)

        val activityName = intent.getStringExtra("mActivityName") ?: ""
        val stringData = intent.getStringExtra("StringData") ?: ""
        val genericValue = intent.getStringExtra("mGeneric_Value") ?: stringData
        val rawData = intent.getStringExtra("mRawData") ?: stringData
        val model = intent.getSerializableExtra("object")

        findViewById<TextView>(R.id.tb_Title).text = activityName
        findViewById<TextView>(R.id.txtGeneratedValue).text = genericValue
        findViewById<ImageView>(R.id.tb_Back).setOnClickListener { onBackPressed() }

        val bitmap = encode(stringData, activityName == getString(R.string.txt_product))
        if (bitmap == null) {
            Toast.makeText(this, getString(R.string.txt_error_occured), Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        qrBitmap = bitmap
        findViewById<ImageView>(R.id.imgGeneratedCode).setImageBitmap(bitmap)
        val file = saveQrBitmap(bitmap)
        qrFile = file
        saveToHistory(activityName, file, model, rawData, genericValue)
        setResult(Activity.RESULT_OK, Intent())

        findViewById<TextView>(R.id.btnSaveCode).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ScopedStorageHelper.helper.saveImage(this, bitmap)
                Toast.makeText(this, getString(R.string.txt_saved_to_gallery), Toast.LENGTH_SHORT).show()
            } else {
                ScopedStorageHelper.helper.saveImageToGallery(this, file)
            }
        }
        findViewById<TextView>(R.id.btnShareCode).setOnClickListener {
            ScopedStorageHelper.helper.shareFile(this, file)
        }
        findViewById<TextView>(R.id.btnEditStyle).setOnClickListener {
            val intent = Intent(this, EditStyleActivity::class.java)
            intent.putExtra("IMAGE_URI", Uri.fromFile(file).toString())
            intent.putExtra("IMAGE_FILE", file)
            startActivity(intent)
        }
    }

    /**
     * A product number becomes a UPC-A barcode when it is one (12 digits with a valid check
     * digit), else a Code 128 barcode; everything else becomes a QR code.
     */
    private fun encode(data: String, product: Boolean): Bitmap? {
        if (data.isEmpty()) return null
        val writer = MultiFormatWriter()
        val hints = mapOf(EncodeHintType.CHARACTER_SET to "UTF-8", EncodeHintType.MARGIN to 2)
        val matrix: BitMatrix = try {
            if (!product) {
                writer.encode(data, BarcodeFormat.QR_CODE, 512, 512, hints)
            } else try {
                // Barcodes keep their writers' default quiet zone, which readers need.
                writer.encode(data, BarcodeFormat.UPC_A, 600, 300)
            } catch (e: IllegalArgumentException) {
                writer.encode(data, BarcodeFormat.CODE_128, 600, 300)
            }
        } catch (e: Exception) {
            return null
        }
        val pixels = IntArray(matrix.width * matrix.height)
        for (y in 0 until matrix.height) {
            for (x in 0 until matrix.width) {
                pixels[y * matrix.width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }

    /** Writes the first free name: qr_image_.png, then qr_image_1.png, qr_image_2.png... */
    private fun saveQrBitmap(bitmap: Bitmap): File {
        val dir = File(filesDir, "QrCodeScannerApp/CreatedQrCode")
        if (!dir.exists()) {
            dir.mkdirs()
        }
        var file = File(dir, "qr_image_.png")
        var suffix = 0
        while (file.exists()) {
            suffix++
            file = File(dir, "qr_image_$suffix.png")
        }
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /**
     * Stores a created (not scanned) row when history is on. Its category is the index whose
     * label matches mActivityName; its date is the key the style editor updates through
     * BarcodeTypes.dateAdded.
     */
    private fun saveToHistory(label: String, file: File, model: Serializable?, rawData: String, genericValue: String) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        if (!prefs.getBoolean("key_save_history", true)) return
        val category = (0..21).firstOrNull { BarcodeTypes.helper.getCategoryName(this, it) == label } ?: 3
        val json = Gson().toJson(model ?: PlainText(rawData))
        val now = DateConverter.dateToMillis(Date())
        viewModel.insertFile(
            this,
            QrCodeFile(category, Uri.fromFile(file).toString(), "", json, genericValue, label, 0, now, 0)
        )
        BarcodeTypes.helper.setDateAdded(now)
    }
}
