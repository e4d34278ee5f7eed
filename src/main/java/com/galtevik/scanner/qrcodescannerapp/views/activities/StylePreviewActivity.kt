package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import java.io.File

/**
 * Shows one styled code from the style gallery. "IMAGE_URI" holds the saved PNG, as a plain path
 * (what EditStyleActivity stores) or a file:// URI.
 */
class StylePreviewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_style_preview)
        findViewById<View>(R.id.imgBack).setOnClickListener { onBackPressed() }
        val imageUri = intent.getStringExtra("IMAGE_URI") ?: return
        val path = Uri.parse(imageUri).path ?: imageUri
        runCatching { File(path).inputStream().use { BitmapFactory.decodeStream(it) } }.getOrNull()?.let {
            findViewById<ImageView>(R.id.stylePreviewImage).setImageBitmap(it)
        }
    }
}
