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

class TwitterActivity : AppCompatActivity() {
    /**
     * Resolved lazily through Koin on first access; here it is only used for the loadAdSettings
     * call in onCreate.
     */
    private val viewModel: QrCodeViewModel by viewModel()
    /**
     * Null until the first generate click, which assigns it before any of the !! reads in that
     * same handler.
     */
    private var mTwitterValue: String? = null

    /**
     * Closes this form only when the generated screen reports RESULT_OK for the request code used
     * at launch; a cancel or any other result leaves the form open with its input intact for
     * editing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == BarcodeTypes.helper.getRequestCode()) {
            if (resultCode == Activity.RESULT_OK) {
                finish()
            }
        }
    }

    /**
     * The toolbar back button also calls this, so both paths run ShareUtils.onBack before
     * finishing.
     */
    override fun onBackPressed() {
        ShareUtils.onBack(this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_twitter)

        viewModel.loadAdSettings()

        // The banner container is hidden on this screen whatever the ad settings loaded above
        // contain.
        findViewById<FrameLayout>(ViewIds.mSmartBanner).visibility = View.GONE

        // Set to the ID hint at start and reassigned to the active hint by either toggle.
        var mType = getString(R.string.txt_twitter_id_hint)
        findViewById<TextView>(ViewIds.tb_Title).text = getString(R.string.txt_twitter)
        Glide.with(applicationContext)
            .load(R.drawable.ic_icon_twitter)
            .into(findViewById<ImageView>(ViewIds.tb_Icon))
        // The ID and URL listeners mirror each other: each highlights its own button and text,
        // greys the other pair and sets the hint, so a new mode would have to reset every other
        // button the same way.
        findViewById<FrameLayout>(ViewIds.btnTwitterId)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.background = ContextCompat
                        .getDrawable(
                            this@TwitterActivity,
                            R.drawable.rounded_shape_colorful
                        )
                    findViewById<TextView>(ViewIds.tvTwitterId)
                        .setTextColor(
                            ContextCompat
                                .getColor(this@TwitterActivity, R.color.white)
                        )
                    findViewById<TextView>(ViewIds.tvTwitterUrl)
                        .setTextColor(
                            ContextCompat
                                .getColor(this@TwitterActivity, R.color.grayColor)
                        )
                    findViewById<FrameLayout>(ViewIds.btnTwitterUrl)
                        .background =
                        ContextCompat
                            .getDrawable(
                                this@TwitterActivity,
                                R.drawable.rounded_shape_suggestion
                            )
                    mType = getString(R.string.txt_twitter_id_hint)
                    findViewById<EditText>(ViewIds.etTwitter)
                        .setHint(getString(R.string.txt_twitter_id_hint))
                }
            })
        // URL mode changes only styling and hint; the generate handler still decides by the text's
        // prefix, not by this toggle.
        findViewById<FrameLayout>(ViewIds.btnTwitterUrl)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    v?.background = ContextCompat
                        .getDrawable(
                            this@TwitterActivity,
                            R.drawable.rounded_shape_colorful
                        )
                    findViewById<TextView>(ViewIds.tvTwitterUrl)
                        .setTextColor(
                            ContextCompat
                                .getColor(this@TwitterActivity, R.color.white)
                        )
                    findViewById<FrameLayout>(ViewIds.btnTwitterId)
                        .background =
                        ContextCompat
                            .getDrawable(
                                this@TwitterActivity,
                                R.drawable.rounded_shape_suggestion
                            )
                    findViewById<TextView>(ViewIds.tvTwitterId)
                        .setTextColor(
                            ContextCompat
                                .getColor(this@TwitterActivity, R.color.grayColor)
                        )
                    mType = getString(R.string.txt_url_hint)
                    findViewById<EditText>(ViewIds.etTwitter)
                        .setHint(getString(R.string.txt_url_hint))
                }
            })
        findViewById<FrameLayout>(ViewIds.btnOpenTwitter)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    try {
                        // A VIEW intent with no data, restricted to one package; if that app is
                        // missing, startActivity throws ActivityNotFoundException and control
                        // moves to the browser fallback.
                        val sendIntent = Intent(Intent.ACTION_VIEW)
                        sendIntent.setPackage("com.twitter.android")
                        startActivity(sendIntent)
                    } catch (e: Exception) {
                        // Twitter app not available, fall back to the browser
                        try {
                            // If no browsable activity can handle the web address either, the
                            // second exception is caught and the click has no visible effect.
                            val browserIntent = Intent().apply {
                                action = Intent.ACTION_VIEW
                                addCategory(Intent.CATEGORY_BROWSABLE)
                                data = Uri.parse("https://www.twitter.com")
                            }
                            startActivity(browserIntent)
                        } catch (e: Exception) {
                        }
                    }
                }
            })
        findViewById<ConstraintLayout>(ViewIds.btnGenerate)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Trimming makes whitespace-only input count as empty and keeps surrounding
                    // spaces out of the payload.
                    mTwitterValue = findViewById<EditText>(ViewIds.etTwitter).text.toString().trim()

                    if (mTwitterValue!!.isNotEmpty()) {
                        if (mTwitterValue!!.trim().startsWith("http")) {
                            val mStringData = mTwitterValue!!.trim()
                            val intent = Intent(
                                this@TwitterActivity,
                                GeneratedQrCodeActivity::class.java
                            )
                            intent.putExtra(
                                "mActivityName",
                                getString(R.string.txt_twitter)
                            )
                            // The same payload goes under both StringData and mGeneric_Value, with
                            // the screen title under mActivityName; these literal keys connect to
                            // the receiver only by spelling.
                            intent.putExtra("StringData", mStringData)
                            intent.putExtra("mGeneric_Value", mStringData)
                            // This request code is the one onActivityResult checks, which is how a
                            // successful generation also closes this form.
                            startActivityForResult(
                                intent, BarcodeTypes.helper.getRequestCode()
                            )
                            // Returning here stops the handle-wrapping path below from starting a
                            // second launch.
                            return
                        }
                        val mStringData = "twitter://user?screen_name=" + mTwitterValue!!.trim()
                        val intent = Intent(
                            this@TwitterActivity,
                            GeneratedQrCodeActivity::class.java
                        )
                        intent.putExtra(
                            "mActivityName",
                            getString(R.string.txt_twitter)
                        )
                        intent.putExtra("StringData", mStringData)
                        intent.putExtra("mGeneric_Value", mStringData)
                        startActivityForResult(
                            intent, BarcodeTypes.helper.getRequestCode()
                        )
                    } else {
                        // Reached for empty or whitespace-only input; nothing is launched.
                        Toast.makeText(
                            this@TwitterActivity,
                            getString(R.string.txt_please_fill_all_feilds),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            })
        findViewById<ImageView>(ViewIds.tb_Back)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onBackPressed()
                }
            })
    }
}
