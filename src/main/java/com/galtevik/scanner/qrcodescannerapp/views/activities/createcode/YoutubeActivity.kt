/*
 * Builds a YouTube link from text the user types and hands it to the generated-code screen, which
 * turns it into a QR code. Three tappable tiles choose how the text is read: as a URL, a video ID
 * or a channel ID. Each tile click stores its hint string in the local selectedType, and the
 * generate click later compares against those same strings to pick a URL shape. The generated-code
 * screen is started for a result, and a RESULT_OK reply with the matching request code closes this
 * form too. A separate button tries the YouTube app, then a browser.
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

class YoutubeActivity : AppCompatActivity() {

    /**
     * Set from the trimmed field text on each generate tap before any read, which is why the later
     * !! uses on it cannot meet null.
     */
    private var inputText: String? = null
    /**
     * Resolved lazily through Koin's viewModel delegate, so the first access in onCreate creates
     * or fetches it.
     */
    val viewModel: QrCodeViewModel by viewModel()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the generated-code screen closes this one too, so the user
        // does not land back on a finished form.
        if (requestCode == BarcodeTypes.helper.getRequestCode() && resultCode == Activity.RESULT_OK) {
            finish()
        }
    }

    /**
     * finish() runs after ShareUtils.onBack returns, without calling super.onBackPressed().
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_youtube)
        viewModel.loadAdSettings()

        val adFrameLayout: FrameLayout = findViewById(ViewIds.mSmartBanner)

        // The ad banner container is hidden right after the ad settings load is requested, and
        // nothing in this screen shows it again.
        adFrameLayout.visibility= View.GONE

        // Currently selected input type, identified by its hint text
        var selectedType = getString(R.string.txt_url_hint)
        val title = findViewById<TextView>(ViewIds.tb_Title)
        title.text = getString(R.string.txt_youtube)
        val logo = findViewById<ImageView>(ViewIds.tbLogo)
        Glide.with(applicationContext).load(R.drawable.ic_icon_youtube).into(logo)
        // An ACTION_VIEW intent limited to the YouTube package throws if nothing can handle it;
        // the catch then opens the YouTube site with any browsable handler, and if that also
        // throws the tap does nothing.
        findViewById<View>(ViewIds.openYoutubeApp).setOnClickListener{
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setPackage("com.google.android.youtube")
                startActivity(intent)
            }catch (e:Exception){
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    intent.data = Uri.parse("https://www.youtube.com")
                    startActivity(intent)
                }catch (e:Exception){
                }
            }
        }
        // Each of the three tile handlers highlights its own tile, greys the other two labels and
        // backgrounds, and sets selectedType and the input hint to the same string, so the hint
        // shown matches the branch the generate click will take.
        findViewById<View>(ViewIds.frameLayout4YoutubeUrl).setOnClickListener{
            it.background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtYoutubeUrl).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<TextView>(ViewIds.txtYoutubeChannel).setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<TextView>(ViewIds.txtYoutubeVideoId).setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<FrameLayout>(ViewIds.frameLayoutYoutubeVideoId).background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            findViewById<FrameLayout>(ViewIds.frameLayout3YoutubeChannel).background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            selectedType = getString(R.string.txt_url_hint)
            findViewById<EditText>(ViewIds.txtInputYoutubeText).setHint(getString(R.string.txt_url_hint))
        }
        findViewById<View>(ViewIds.frameLayoutYoutubeVideoId).setOnClickListener{
            it.background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtYoutubeUrl).setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<TextView>(ViewIds.txtYoutubeChannel).setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<TextView>(ViewIds.txtYoutubeVideoId).setTextColor(ContextCompat.getColor(this, R.color.white))
            findViewById<FrameLayout>(ViewIds.frameLayout4YoutubeUrl).background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            findViewById<FrameLayout>(ViewIds.frameLayout3YoutubeChannel).background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            selectedType = getString(R.string.txt_video_id_hint)
            findViewById<EditText>(ViewIds.txtInputYoutubeText).setHint(getString(R.string.txt_video_id_hint))
        }
        // The channel tile stores txt_channel_id, which the generate click reaches as its final
        // else because it matches neither of the other two hints.
        findViewById<View>(ViewIds.frameLayout3YoutubeChannel).setOnClickListener{
            it.background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_colorful)
            findViewById<TextView>(ViewIds.txtYoutubeChannel).setTextColor(ContextCompat.getColor(this, R.color.whiteColor))
            findViewById<TextView>(ViewIds.txtYoutubeVideoId).setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<TextView>(ViewIds.txtYoutubeUrl).setTextColor(ContextCompat.getColor(this, R.color.textColorGray))
            findViewById<FrameLayout>(ViewIds.frameLayout4YoutubeUrl).background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            findViewById<FrameLayout>(ViewIds.frameLayoutYoutubeVideoId).background = ContextCompat.getDrawable(this, R.drawable.rounded_shape_suggestion)
            selectedType = getString(R.string.txt_channel_id)
            findViewById<EditText>(ViewIds.txtInputYoutubeText).setHint(getString(R.string.txt_channel_id))
        }
        findViewById<ConstraintLayout>(ViewIds.btnGenerate).setOnClickListener{
            val editInputText = findViewById<EditText>(ViewIds.txtInputYoutubeText).text.toString()
            inputText = editInputText.trim()
            // Trimming first means whitespace-only input such as "   " becomes empty and only
            // shows the toast.
            if (inputText.equals("")){
                Toast.makeText(this, getString(R.string.txt_please_fill_all_feilds), Toast.LENGTH_SHORT).show()
            }else{
                val link = if (selectedType == getString(R.string.txt_url_hint)){
                    // Any typed link (youtu.be or a full youtube.com address) is kept as it is.
                    if (inputText!!.startsWith("http")){
                        inputText
                    }else{
                        "https://www.youtube.com/watch?v=$inputText"
                    }
                }else if (selectedType == getString(R.string.txt_video_id_hint)){
                    "https://www.youtube.com/watch?v=$inputText"
                }else{
                    if (inputText!!.startsWith("https") && inputText!!.contains("https://youtu.be/")){
                        inputText
                    }else{
                        "https://www.youtube.com/channel/$inputText"
                    }
                }
                val intent = Intent(this, GeneratedQrCodeActivity::class.java)
                // The screen name extra is the localized txt_youtube string, and the same link
                // goes into both data extras.
                intent.putExtra("mActivityName",getString(R.string.txt_youtube))
                intent.putExtra("StringData",link)
                intent.putExtra("mGeneric_Value",link)
                // The request code comes from the same BarcodeTypes.helper call that
                // onActivityResult compares against, so this screen closes after a successful
                // result only while the two keep matching.
                startActivityForResult(intent, BarcodeTypes.helper.getRequestCode())
            }
        }

        // The toolbar back button uses the same path as the system back, so
        // ShareUtils.onBack always runs before finishing.
        findViewById<ImageView>(ViewIds.btnBack).setOnClickListener {
            onBackPressed()
        }
    }
}
