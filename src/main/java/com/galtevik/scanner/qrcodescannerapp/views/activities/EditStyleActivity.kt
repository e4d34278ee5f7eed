/*
 * Lets the user restyle a QR code image before saving it. The activity loads the image named by
 * its launching intent and shows a copy in the preview view. The tab bar and the pager fragments
 * then call back into it to recolor pixels, apply a gradient, or swap the logo and background on
 * that preview. Saving captures the preview as drawn, writes a 512x512 PNG under app storage on an
 * IO coroutine, records its path in history when the preference allows, and finishes with
 * RESULT_OK. Views are found lazily, so none may be read before setContentView runs.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.SharedPreferences
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.drawToBitmap
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import androidx.viewpager2.widget.ViewPager2

import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.adapters.CustomizePagerAdapter
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.callback.OnPositionListener
import com.galtevik.scanner.qrcodescannerapp.callback.OnSelectionListener
import com.galtevik.scanner.qrcodescannerapp.callback.OnSizeListener
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.customViews.NavItem
import com.galtevik.scanner.qrcodescannerapp.views.customViews.TabBar

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getViewModel
import timber.log.Timber

/**
 * Acts as the coroutine scope for its own launches and as the listener for tab changes, color
 * picks, logo rows and background rows, so every style change ends up redrawing
 * mPreviewImageToEdit.
 */
class EditStyleActivity : AppCompatActivity(), CoroutineScope,
    TabBar.TabSelectionListener, OnSelectionListener, OnPositionListener,
    OnSizeListener {
    private lateinit var pageAdapter: CustomizePagerAdapter

    /**
     * Resolved through Koin on first access, which happens in onCreate when loadAdSettings is
     * called.
     */
    val viewModel: QrCodeViewModel by lazy {
        getViewModel<QrCodeViewModel>()
    }

    /**
     * Each lazy lookup runs findViewById on first use, so none of these may be touched before
     * setContentView in onCreate.
     */
    private val mNativeAd by lazy { findViewById<View>(R.id.mNativeAd) }
    private val mPreviewImageToEdit by lazy { findViewById<MyCustomView>(R.id.mPreviewImageToEdit) }
    private val imgBack by lazy { findViewById<View>(R.id.imgBack) }
    private val layoutSave by lazy { findViewById<View>(R.id.layoutSave) }
    private val editFragmentPager by lazy { findViewById<ViewPager2>(R.id.editFragmentPager) }
    private val pagerDivider by lazy { findViewById<View>(R.id.view6) }

    /**
     * Starts as the File extra from the intent, and writeBitmapToFile replaces it with the file it
     * picked.
     */
    private var savedFile: File? = null

    /**
     * Read from the "key_save_history" preference in onCreate, defaulting to true; recordHistory
     * writes only when it is true.
     */
    private var saveHistory = false
    private lateinit var sharedPreferences: SharedPreferences

    // Warning Dialog
    private lateinit var dialogBuilder: AlertDialog.Builder
    private lateinit var dialog: AlertDialog
    private lateinit var btnConfirm: TextView
    private lateinit var btnCancel: TextView

    /**
     * Set from the interstitial LiveData: always when remote config is off, and only when toShow
     * is true when it is on.
     */
    private var priority = 0
    private var interstitial: Any? = null
    private val job = MainScope()
    /**
     * Delegating to the MainScope means launch() runs on the main dispatcher unless a context is
     * added, and job.cancel() in onDestroy reaches every child.
     */
    override val coroutineContext: CoroutineContext get() = job.coroutineContext

    private var navigationPages: List<NavItem>? = null

    /**
     * The 512x512 scaled image; tab 0 replaces it with a fresh mutable copy of originalBitmap.
     */
    private lateinit var bitmapEdit: Bitmap
    private lateinit var originalBitmap: Bitmap

    @SuppressLint("CutPasteId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_style)

        viewModel.loadAdSettings()

        // -------------------------- Interstitial --------------------------
        viewModel.qrEditorSaveInterstitial.observe(
            this@EditStyleActivity,
            Observer {
                // Whether the interstitial's priority is taken depends on the remote-config flag
                // from the ads manager.
                val adsManager = AdmobAdsManager.getInstance()
                if (adsManager.isRemoteConfigEnable) {
                    if (it.toShow)
                        priority = it.priority
                } else {
                    priority = it.priority
                }
            }
        )
        // -------------------------- Interstitial --------------------------

        // -------------------------- Banner --------------------------
        viewModel.editQrBanner.observe(this@EditStyleActivity, {
            // Every branch below sets the banner view to GONE, whatever toShow or the
            // remote-config flag hold.
            val isDefaultOrOnline = it.toShow
            val isAllowed = AdmobAdsManager.getInstance().isRemoteConfigEnable

            if (isAllowed) {
                if (isDefaultOrOnline) {
                    mNativeAd.setVisibility(View.GONE)
                } else {
                    // Hide the ad
                    mNativeAd.setVisibility(View.GONE)
                }
            } else {
                mNativeAd.setVisibility(
                    View.GONE
                )
            }
        })
        // -------------------------- Banner --------------------------
        try {
            // Everything up to the end of this try is skipped on the first exception, for example
            // a missing IMAGE_URI extra or a failed decode, and the activity stays open without a
            // preview bitmap.
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
            sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this@EditStyleActivity)
            saveHistory = sharedPreferences.getBoolean(
                "key_save_history",
                true
            )

            // The tab bar is built before the pager, and both are in place before any bitmap is
            // loaded.
            initNavigationPages()
            setupViewPager()

            // The !! throws if the intent has no extras, and Uri.parse throws on a null string;
            // the catch below swallows both.
            val imageUri = Uri.parse(intent.extras!!.getString("IMAGE_URI"))
            // The cast throws ClassCastException when the extra is not a File.
            savedFile = intent.extras!!.get("IMAGE_FILE") as File
            // Filtering is off, so scaling uses nearest-neighbour sampling; this 512x512 bitmap is
            // what tab 0 restores later.
            bitmapEdit = Bitmap.createScaledBitmap(loadBitmap(imageUri), 512, 512, false)
            // originalBitmap refers to the same object as bitmapEdit, not a copy. Tab 0 puts a
            // mutable copy of this 512x512 bitmap back into the preview.
            originalBitmap = bitmapEdit

            // The image is decoded a second time at full size and copied as mutable ARGB_8888,
            // because applyColor and applyGradient call setPixels on the preview bitmap in place.
            val mutableBitmap = loadBitmap(imageUri).copy(Bitmap.Config.ARGB_8888, true)
            mPreviewImageToEdit.setQrCodeBitmap(mutableBitmap)
            // The logo size passed is bitmapEdit's width, which is 512.
            mPreviewImageToEdit.setLogoSize(bitmapEdit.width)
            mPreviewImageToEdit.invalidate()
        } catch (ex: Exception) {

        }
        imgBack.setOnClickListener {
            onBackPressed()
        }
        layoutSave.setOnClickListener {
            try {

                // The toast is shown before the file is written, so it appears even when the write
                // later fails.
                Toast.makeText(
                    applicationContext,
                    this@EditStyleActivity.getString(R.string.txt_qrcreated_successfully),
                    Toast.LENGTH_SHORT
                ).show()
                // The preview is rendered here on the main thread. The save is not cancellable, so
                // the finish() below and onDestroy cannot drop it.
                val shot = mPreviewImageToEdit.drawToBitmap()
                // Scaling uses filtering here, unlike the load path, so a preview of any size
                // becomes a smoothed 512x512 image.
                launch(Dispatchers.IO + NonCancellable) {
                    val scaled = Bitmap.createScaledBitmap(shot, 512, 512, true)
                    val file = writeBitmapToFile(scaled)
                    // History is recorded only when a file came back, that is, only when both
                    // compress and write succeeded.
                    if (file != null) recordHistory(file.toString())
                }

                // Both branches finish with RESULT_OK and an empty Intent, so the caller gets no
                // path back; it has to read the saved image from history.
                if (interstitial != null) {
                    AdmobAdsManager.getInstance()
                        .showInterstitialAd(this@EditStyleActivity, interstitial!!) {
                            val data = Intent()
                            setResult(Activity.RESULT_OK, data)
                            finish()
                        }
                } else {
                    val data = Intent()
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }

            } catch (ex: Exception) {

            }
        }
    }

    override fun onDestroy() {
        // This cancels coroutines started from this activity. The save runs NonCancellable and
        // still completes.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Recolors every pixel that is not exactly opaque white with a vertical gradient from color1
     * at the top to color2 at the bottom, writing into b and returning b. For h = 512, a non-white
     * pixel in row 256 gets about an even mix of the two colors. b must be mutable.
     */
    private fun applyGradient(b: Bitmap, color1: Int, color2: Int): Bitmap {

        val w: Int = b.width
        val h: Int = b.height
        val pixels = IntArray(h * w)
        val pixels2 = IntArray(h * w)
        val bmOut = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // bmOut first holds a copy of b, so its alpha marks where b has content.
        val canvas = Canvas(bmOut)
        canvas.drawBitmap(b, 0F, 0F, null)
        var paint = Paint()

        val shader: Shader = LinearGradient(
            0f,
            0f,
            0f,
            h.toFloat(),
            color1,
            color2,
            Shader.TileMode.CLAMP
        )
        paint.setShader(shader)
        // SRC_IN keeps the gradient only where bmOut already has alpha, so transparent pixels of b
        // stay transparent in bmOut.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0F, 0F, w.toFloat(), h.toFloat(), paint)

        b.getPixels(pixels, 0, b.width, 0, 0, b.width, b.height)
        bmOut.getPixels(pixels2, 0, bmOut.width, 0, 0, bmOut.width, bmOut.height)

        for (i in 0 until b.height * b.width) {
            // Only exactly 0xFFFFFFFF counts as white, so anti-aliased light-gray edges are
            // recolored too.
            if (pixels[i] != Color.WHITE) {
                pixels[i] = pixels2[i]
            }
        }
        b.setPixels(pixels, 0, b.width, 0, 0, b.width, b.height)

        return b
    }

    /**
     * Sets every pixel that is not exactly opaque white to color, writing into b and returning it.
     * For example, 0xFF000000 becomes color and 0xFFFFFFFF stays; fully transparent pixels are not
     * white, so they also take color. b must be mutable or setPixels throws.
     */
    private fun applyColor(b: Bitmap, color: Int): Bitmap {

        val pixels = IntArray(b.height * b.width)
        b.getPixels(pixels, 0, b.width, 0, 0, b.width, b.height)
        for (i in 0 until b.height * b.width) {
            if (pixels[i] != Color.WHITE) {
                pixels[i] = color
            }
        }
        b.setPixels(pixels, 0, b.width, 0, 0, b.width, b.height)
        return b
    }

    /**
     * The URI is read as a file: its path part, or the string itself. If decoding fails or returns null, bitmap!!
     * throws a NullPointerException, and the caller has to catch it.
     */
    private fun loadBitmap(uri: Uri): Bitmap {
        var bitmap: Bitmap? = null
        try {
            // A file:// URI (as GeneratedQrCodeActivity passes) or a plain path.
            val file = File(uri.path ?: uri.toString())
            val options = BitmapFactory.Options()
            options.inPreferredConfig = Bitmap.Config.ARGB_8888
            bitmap = FileInputStream(file).use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap!!
    }

    /**
     * Rasterizes a drawable resource at its intrinsic size; a drawable with no intrinsic size (-1)
     * makes createBitmap throw IllegalArgumentException.
     */
    private fun drawableToBitmap(@DrawableRes id: Int): Bitmap {
        val drawable = getDrawable(id)
        val bitmap = Bitmap.createBitmap(
            drawable!!.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * The four items are, in order, default, color, logo and background, matching tab indices 0 to
     * 3 in onTabSelected.
     */
    private fun initNavigationPages() {
        val pageBackground = NavItem(
            getString(R.string.my_default),
            ContextCompat.getDrawable(this, R.drawable.ic_menu_save_pressed)
        )
        val pageColor = NavItem(
            getString(R.string.color),
            ContextCompat.getDrawable(this, R.drawable.ic_menu_color_unpressed)
        )
        val pageLogo = NavItem(
            getString(R.string.logo),
            ContextCompat.getDrawable(this, R.drawable.ic_menu_logo_unpressed)
        )
        val pageCustomBackground = NavItem(
            getString(R.string.background),
            ContextCompat.getDrawable(this, R.drawable.ic_menu_background_unpressed)
        )
        setNavigationPages(listOf(pageBackground, pageColor, pageLogo, pageCustomBackground))
    }

    private fun setupViewPager() {
        // The activity is passed three times, as the color, logo-row and background-row listener,
        // so fragment picks arrive in onItemSelected, onPositionChanged and onSizeChanged.
        pageAdapter =
            CustomizePagerAdapter(supportFragmentManager, lifecycle, this, this, this)
        editFragmentPager.setOnClickListener {}
        editFragmentPager.adapter = pageAdapter
        // A limit of 3 keeps the other pages alive while one is shown, so their fragments are not
        // rebuilt on every tab switch.
        editFragmentPager.offscreenPageLimit = 3
        // Swiping is disabled, so only onTabSelected moves the pager.
        editFragmentPager.isUserInputEnabled = false
        pageAdapter.setupFragments()
        pagerDivider.visibility = View.GONE
        // Pager and divider start hidden, matching the default tab 0.
        editFragmentPager.visibility = View.GONE
    }

    /**
     * Called from the IO coroutine in the save handler. BarcodeTypes.getDateAdded() is called once
     * for the log line and again for the update.
     */
    private fun recordHistory(imagePath: String) {

        Timber.d("IDCOME ${BarcodeTypes.getDateAdded()}")
        if (saveHistory) {
            viewModel.updateCustomUri(
                BarcodeTypes.getDateAdded(),
                imagePath
            )
        }
    }

    /*saving Bitmap to file as png*/
    private fun writeBitmapToFile(b: Bitmap): File? {
        // Files go under the app's private filesDir, so writing them needs no storage permission.
        val directory = File(filesDir, "QrCodeScannerApp/MyCustomQrCode")

        if (!directory.exists()) {
            directory.mkdirs()
        }

        val fileName = "qr_image_"
        val fileExt = ".png"
        var n = 0
        // Picks the first free name: qr_image_.png, then qr_image_1.png, qr_image_2.png and so on.
        // If qr_image_.png and qr_image_1.png exist, n reaches 2 and the file is qr_image_2.png.
        savedFile = File(directory, fileName + fileExt)

        while (savedFile!!.exists()) {
            savedFile = File(directory, fileName + ++n + fileExt)
        }

        try {
            // The return inside the lambda leaves the whole method with null, and use still closes
            // the stream. The quality value 100 does not affect PNG output, which is lossless.
            FileOutputStream(savedFile!!).use { outputStream ->
                if (!b.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) return null
                outputStream.flush()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // Null if compressing or writing failed, so no history row points at the file.
        return savedFile!!
    }

    override fun onRangeChanged(start: Int, end: Int) {
        var start = start
        var end = end
        // -1 for either end means no gradient was chosen, and the pair becomes solid black.
        if (start == -1 || end == -1) {
            start = Color.BLACK
            end = Color.BLACK
        }
        // The preview's own bitmap is changed in place and then set back, so gradients and colors
        // build on earlier edits until tab 0 restores the original.
        val finalBitmap = mPreviewImageToEdit.bitmap.let { applyGradient(it, start, end) }
        finalBitmap?.apply {
            mPreviewImageToEdit.setQrCodeBitmap(finalBitmap)
            mPreviewImageToEdit.invalidate()
        }
    }

    override fun onPositionChanged(logoRes: Int, position: Int) {
        // Row 0 removes the logo. Any other row's logoRes is the logo to draw.
        if (position == 0) {
            mPreviewImageToEdit.clearLogo()
        } else {

            // Each pick decodes the drawable at its intrinsic size; the view's logo size was set
            // once in onCreate.
            val finalLogo = drawableToBitmap(logoRes)
            mPreviewImageToEdit.setLogo(finalLogo)
        }
        mPreviewImageToEdit.invalidate()
    }

    override fun onItemSelected(color: Int) {
        // Same in-place path as onRangeChanged, with one flat color instead of a gradient.
        val finalBitmap = mPreviewImageToEdit.bitmap.let { applyColor(it, color) }
        finalBitmap?.apply {
            mPreviewImageToEdit.setQrCodeBitmap(finalBitmap)
            mPreviewImageToEdit.invalidate()
        }
    }

    override fun onSizeChanged(backgroundRes: Int, position: Int) {
        // Row 0 removes the background. Any other row's backgroundRes is the background to draw.
        if (position == 0) {
            mPreviewImageToEdit.clearCustomBackground()
        } else {
            // decodeResource scales the image to the screen density, so the background's pixel
            // size depends on the device.
            val bg = BitmapFactory.decodeResource(resources, backgroundRes)
            mPreviewImageToEdit.setCustomBackground(bg)
        }
        mPreviewImageToEdit.invalidate()
    }

    override fun onTabSelected(index: Int) {
        when (index) {
            // Tab 0 undoes all edits: it copies the 512x512 original as a new mutable bitmap and
            // clears logo and background. After this the preview holds the 512 scaled image, not
            // the full-size one loaded in onCreate.
            0 -> {
                pagerDivider.visibility = View.GONE
                editFragmentPager.visibility = View.GONE
                bitmapEdit = originalBitmap.copy(Bitmap.Config.ARGB_8888, true)
                mPreviewImageToEdit.setQrCodeBitmap(bitmapEdit)
                mPreviewImageToEdit.clearLogo()
                mPreviewImageToEdit.clearCustomBackground()
                mPreviewImageToEdit.invalidate()
                viewModel.subscribed.value = true
            }
            // Tabs 1 to 3 show pager pages 0 to 2, so the page index is always the tab index minus
            // one.
            1 -> {
                pagerDivider.visibility = View.VISIBLE
                editFragmentPager.visibility = View.VISIBLE
                editFragmentPager.currentItem = 0
            }
            2 -> {
                pagerDivider.visibility = View.VISIBLE
                editFragmentPager.visibility = View.VISIBLE
                editFragmentPager.currentItem = 1
            }
            3 -> {
                pagerDivider.visibility = View.VISIBLE
                editFragmentPager.visibility = View.VISIBLE
                editFragmentPager.currentItem = 2
            }
        }
    }

    /**
     * Back never leaves at once; the dialog's confirm button calls finish() without setting a
     * result, so the caller sees RESULT_CANCELED.
     */
    override fun onBackPressed() {
        showWarningDialog()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Initializes a list of the navigation items to be added to the navigation bar.
     */
    private fun setNavigationPages(pages: List<NavItem>) {
        // Exactly four items are required, one for each index handled in onTabSelected.
        if (pages.size != 4)
            throw RuntimeException("List of NavigationPage must contain 4 members.")
        this.navigationPages = pages
        // The TabBar is not stored; this activity is passed as its selection listener.
        TabBar(this, this.navigationPages!!, this)
    }

    private fun showWarningDialog() {
        // A new builder and dialog are created on every back press, and the lateinit fields are
        // reassigned each time.
        dialogBuilder = AlertDialog.Builder(this@EditStyleActivity)
        val dialogView: View = this@EditStyleActivity.layoutInflater.inflate(
            R.layout.dailog_warning_in_app,
            null
        )
        btnConfirm = dialogView.findViewById(R.id.btnConfirmDelete)
        btnCancel = dialogView.findViewById(R.id.btnCancel)

        val textView: TextView = dialogView.findViewById(R.id.textView25)
        textView.text =
            this@EditStyleActivity.getString(R.string.txt_warning)

        btnCancel.setOnClickListener {
            dialog.dismiss()
        }
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialogBuilder.setView(dialogView)
        dialog = dialogBuilder.create()

        dialog.setOnCancelListener { dialog.dismiss() }
        // The listener returns true for every key, so the dialog consumes all key events; only
        // Back dismisses it.
        dialog.setOnKeyListener(
            DialogInterface.OnKeyListener { _, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                true
            }
        )
        // The 25 px transparent inset leaves a margin around the custom layout instead of the
        // default window background.
        val inset = InsetDrawable(ColorDrawable(Color.TRANSPARENT), 25)
        dialog.window!!.setBackgroundDrawable(inset)
        dialog.show()
    }
}
