/*
 * Reads a song name and an artist, builds a spotify:search URI from them and starts
 * GeneratedQrCodeActivity with that string and a Spotify object. The flow mirrors the SMS screen
 * but has no permission step: both fields must be non-blank, the generated screen is started for a
 * result under the shared request code, and a RESULT_OK reply finishes this screen as well.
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
import com.bumptech.glide.Glide
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Spotify
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R.id as ViewIds
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SpotifyActivity : AppCompatActivity() {
    /**
     * Created lazily through Koin when onCreate first touches it to load ad settings.
     */
    val viewModel : QrCodeViewModel by lazy { getViewModel(clazz = QrCodeViewModel::class) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spotify)
        viewModel.loadAdSettings()

        val banner = findViewById<FrameLayout>(ViewIds.mSmartBanner)
        banner.visibility = View.GONE

        val title =  findViewById<TextView>(ViewIds.tb_Title)
        title.text = getString(R.string.txt_spotify)
        val icon =  findViewById<ImageView>(ViewIds.tb_Icon)
        Glide.with(applicationContext)
            .load(R.drawable.ic_icon_spotify)
            .into(icon)


        val backBtn = findViewById<ImageView>(ViewIds.tb_Back)
        backBtn.setOnClickListener {
            onBackPressed()
        }





        val mSongName= findViewById<EditText>(ViewIds.txtInputSongName)
        val mArtist = findViewById<EditText>(ViewIds.txtInputArtist)
        val mGenerate = findViewById<ConstraintLayout>(ViewIds.btnGenerate)
        // Fields are read at tap time, so edits made after an earlier generation are picked up.
        mGenerate.setOnClickListener {

            var songString = mSongName.text.toString().trim()
            var artiString = mArtist.text.toString().trim()
            // Trimmed values are tested, so fields holding only spaces show the toast and nothing
            // is started.
            if (songString == "" ||artiString == ""){
                Toast.makeText(this, getString(R.string.txt_please_fill_all_feilds), Toast.LENGTH_SHORT).show()
            }
            else {
                // Song comes first, then the artist, comma-separated after the search prefix; song
                // Blue Sky and artist Band A give spotify:search:Blue Sky,Band A, with inner
                // spaces kept as typed.
                val spotifyString = "spotify:search:"+songString.trim()+","+artiString.trim()
                val spotifyObject= Spotify(songString.trim(),artiString.trim())
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                intent.putExtra("mActivityName", getString(R.string.txt_spotify))
                intent.putExtra("StringData", spotifyString)
                intent.putExtra("object", spotifyObject)
                // Unlike the SMS screen, the whole URI string is passed as mGeneric_Value rather
                // than a single field.
                intent.putExtra("mGeneric_Value", spotifyString)
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            }

        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK under the shared request code closes this form; cancelling from the
        // generated screen returns to the filled fields.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode== Activity.RESULT_OK){
            finish()
        }
    }
    /**
     * Both the system back key and the toolbar arrow run ShareUtils.onBack before
     * finishing.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

}
