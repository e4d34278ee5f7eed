package com.galtevik.scanner.qrcodescannerapp.gallery.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/**
 * Gallery picker (started for a result with IMAGES_LIMIT, VIDEOS_LIMIT, REQUEST_RESULT_CODE): shows
 * the device's photo albums and answers RESULT_OK with the picked file's path in EXTRA_URI.
 */
class PickerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_picker)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.pickerContainer, PhotosFragment()).commit()
        }
    }

    fun onMediaPicked(path: String) {
        setResult(Activity.RESULT_OK, Intent().putExtra("EXTRA_URI", path))
        finish()
    }
}
