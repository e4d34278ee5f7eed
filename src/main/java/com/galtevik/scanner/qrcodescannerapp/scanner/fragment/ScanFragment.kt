/*
 * Runs live barcode scanning on one screen and sends each result to a matching result screen.
 * onViewCreated builds a CameraSource whose FrameProcessor reports into the shared ScanViewModel.
 * This fragment watches two streams from that model. State changes start or stop the preview and
 * update the prompt chip. Each detected barcode is beeped, redrawn as a QR bitmap, saved to a
 * file, sorted by ML Kit value type or by text prefix, stored in history through QrCodeViewModel
 * and opened in its result activity. The camera starts only after a permission check posted 250 ms
 * after each resume, and it stops 500 ms after a pause, while the sound, vibration, history and
 * auto-copy flags follow the app's default preferences.
 */
package com.galtevik.scanner.qrcodescannerapp.scanner.fragment

import android.Manifest
import android.animation.AnimatorInflater
import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.hardware.Camera
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.VibrationEffect
import android.os.Vibrator
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.google.android.material.chip.Chip
import com.google.gson.Gson
import com.google.mlkit.vision.barcode.Barcode
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.NetworkUtils
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.CameraSource
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.CameraSourcePreview
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.GraphicOverlay
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.ScanViewModel
import com.galtevik.scanner.qrcodescannerapp.barcode.processor.FrameProcessor
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Calender
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Email
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Geo
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Sms
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Spotify
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Telephone
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Wifi
import com.galtevik.scanner.qrcodescannerapp.gallery.view.PickerActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.QrCodeCropActivity
import com.galtevik.scanner.qrcodescannerapp.models.DateConverter
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.CalenderResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.CellPhoneResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ContactResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.DiscordResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.EmailResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.FacebookResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.GeoResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.InstagramResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.MyCardResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.PaypalResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ProductResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ProductResultActivityAmazon
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.SmsResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.SpotifyResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TextResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TicTokResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TwitterResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.ViberResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WebResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WhatsappResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WifiResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.YoutubeResultActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.koin.androidx.viewmodel.ext.android.sharedViewModel

import timber.log.Timber

/**
 * Acts as the click listener for the flash, gallery, zoom and camera-switch buttons and the
 * graphic overlay, and as the preference listener that keeps the four settings flags current while
 * the fragment is registered.
 */
class ScanFragment : Fragment(), View.OnClickListener,
    SharedPreferences.OnSharedPreferenceChangeListener {


    /**
     * Built anew for each view in onViewCreated and released in onDestroy; startCameraSource sets
     * it to null after a failed start, so every camera action first checks for null.
     */
    private var cameraSource: CameraSource? = null
    /**
     * The last scan state the observer acted on. startCamera and pauseRunnable reset it to
     * NOT_STARTED, so that a later DETECTING is handled again instead of being skipped as a
     * repeat.
     */
    private var scanState: ScanViewModel.ScanState? = null
    /**
     * Scoped to the host activity through Koin and shared with it; used here for history inserts,
     * the banner configuration and the adsLoaded signal.
     */
    val mainViewModel: QrCodeViewModel by sharedViewModel()

    /**
     * Shared with the host activity; FrameProcessor writes detections into it, and its isRunning
     * flag is what startCameraSource and stopCameraSource test before they touch the preview.
     */
    private val scanViewModel: ScanViewModel by sharedViewModel()
    /**
     * Prompt shown under the preview whose text and visibility follow the scan state; every use
     * goes through a safe call.
     */
    private var promptChip: Chip? = null
    /**
     * Entering animation inflated in onViewCreated; the state observer starts it only when the
     * chip goes from hidden to visible.
     */
    private var promptAnimator: AnimatorSet? = null
    private var graphicOverlay: GraphicOverlay? = null
    /**
     * True only when the sound setting is on and, as checked in startCamera, the ringer is in
     * normal mode; the preference listener sets it from the setting alone.
     */
    private var soundEnabled = false
    private var vibrationEnabled = false
    private var historyEnabled = false
    /**
     * Read with default false in onCreateView; when the preference changes, the listener reads it
     * with default true.
     */
    private var autoCopyEnabled = false
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Holds the camera permission dialog once it has been built; the permission check creates one
     * only while this is null.
     */
    private var permissionDialog: Dialog? = null
    /**
     * Set when the camera permission request is denied; while it is true the permission check
     * shows no dialog, until pauseRunnable clears it.
     */
    private var permissionDenied = false
    /**
     * Sent to the picker both as the request code and as an extra; onActivityResult acts only on
     * results carrying this code.
     */
    private val galleryRequestCode = 1230
    /**
     * The facing last passed to startCamera, so the permission check after a resume reopens the
     * same camera.
     */
    private var cameraFacing = CameraSource.CAMERA_FACING_BACK
    var resumed = true
    /**
     * When true, the permission check only marks the fragment resumed and neither asks for
     * permission nor starts the camera.
     */
    var skipPermissionCheck = false
    private var job = Job()
    /**
     * Scope on the main thread bound to job, so cancelling job cancels everything launched in it.
     */
    private val uiScope = CoroutineScope(Dispatchers.Main + job)

    /**
     * Given to TedPermission by the camera dialog; a grant opens the back camera, a denial only
     * sets permissionDenied.
     */
    val cameraPermissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            // Always opens the back camera, whatever cameraFacing holds.
            startCamera(CameraSource.CAMERA_FACING_BACK)
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
            try {
                permissionDenied = true
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Given to TedPermission by the storage dialog; a grant opens the gallery picker and a denial
     * does nothing.
     */
    val storagePermissionListener: PermissionListener = object : PermissionListener {
        override fun onPermissionGranted() {
            openGallery()
        }

        override fun onPermissionDenied(deniedPermissions: List<String>) {
        }
    }

    /**
     * Posted 250 ms after each resume. From Android M on, a missing CAMERA grant leads to a dialog
     * instead of the camera: type 1 when shouldShowRequestPermissionRationale is true, type 0
     * otherwise. Below M the permission comes with the install, so the camera starts at once.
     */
    private val permissionCheckRunnable = object : Runnable {
        override fun run() {
            resumed = true
            try {
                if (!skipPermissionCheck) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // A detached fragment has no activity, and the check ends without starting
                        // anything.
                        val activity: Activity = activity ?: return
                        if (ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.CAMERA
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // After a denial in the current resume cycle no dialog comes back, so
                            // a user who just refused is not asked again until the next pause
                            // clears the flag.
                            if (!permissionDenied) {
                                if (ActivityCompat.shouldShowRequestPermissionRationale(
                                        activity,
                                        Manifest.permission.CAMERA
                                    )
                                ) {
                                    if (permissionDialog == null) {
                                        showCameraPermissionDialog(1)
                                    }
                                } else {
                                    if (permissionDialog == null) {
                                        showCameraPermissionDialog(0)
                                    }
                                }
                            }
                            // Without the permission the camera is not started; the next resume
                            // runs the check again.
                            return
                        }
                    }
                    // Reopens the camera with the facing chosen before the pause, for example the
                    // front camera after a switch.
                    startCamera(cameraFacing)
                }
            } catch (e: Exception) {
            }
        }
    }
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, normally
     * the main thread, so both runnables run in order with the lifecycle callbacks.
     */
    private val handler = Handler()
    /**
     * Delayed stop for a pause. It clears the permission flag, resets the scan state so the next
     * DETECTING restarts the preview, and stops the camera source.
     */
    private val pauseRunnable = object : Runnable {
        override fun run() {
            Log.d("ScanFragmentPAuse", "paused Now")
            resumed = false
            permissionDenied = false
            scanState = ScanViewModel.ScanState.NOT_STARTED
            stopCameraSource()
        }

    }


    override fun onPause() {
        super.onPause()
        // Removing the pending stop first keeps at most one queued. A resume within 500 ms cancels
        // it; for example, a pause followed by a resume 300 ms later leaves the preview running.
        handler.removeCallbacks(pauseRunnable)
        handler.postDelayed(pauseRunnable, 500)
    }

    override fun onResume() {
        super.onResume()
        try {
            // A stop still pending from a pause under 500 ms ago would stop the preview started
            // below, so it is dropped.
            handler.removeCallbacks(pauseRunnable)
            // Only the latest resume's check runs; an earlier one still queued is replaced and
            // runs 250 ms after this resume instead.
            handler.removeCallbacks(permissionCheckRunnable)
            handler.postDelayed(permissionCheckRunnable, 250)
        } catch (e: Exception) {
        }
    }

    /**
     * The camera source is released here and when a new view replaces it; pause only stops the
     * preview. The settings listener registered in onViewCreated is removed.
     */
    override fun onDestroy() {
        super.onDestroy()
        PreferenceManager.getDefaultSharedPreferences(requireActivity())
            .unregisterOnSharedPreferenceChangeListener(this)
        cameraSource?.release()
        cameraSource = null
    }

    /**
     * Called at the end of onViewCreated. Both observers are bound to the view's lifecycle, so
     * they end with the view and are attached again for each new one.
     */
    private fun observeViewModel() {
        scanViewModel.apply {
            this.stateLiveData.observe(viewLifecycleOwner, Observer { newState ->
                if (newState != null && scanState != newState) {
                    scanState = newState
                    // Captured before the visibility changes below: true only when the chip was
                    // hidden before this state.
                    val animate = promptChip?.visibility == View.GONE

                    // DETECTING and CONFIRMING show a prompt and make sure the preview is running;
                    // SEARCHING, DETECTED and SEARCHED stop it, and the last two also hide the
                    // chip.
                    when (newState) {
                        ScanViewModel.ScanState.DETECTING -> {
                            promptChip?.visibility = View.VISIBLE
                            promptChip?.setText(
                                R.string.prompt_point_at_a_barcode
                            )
                            startCameraSource()
                        }
                        ScanViewModel.ScanState.CONFIRMING -> {
                            promptChip?.visibility = View.VISIBLE
                            promptChip?.setText(
                                R.string.prompt_move_camera_closer
                            )
                            startCameraSource()
                        }
                        ScanViewModel.ScanState.SEARCHING -> {
                            promptChip?.visibility = View.VISIBLE
                            promptChip?.setText(
                                R.string.prompt_searching
                            )
                            stopCameraSource()
                        }
                        ScanViewModel.ScanState.DETECTED, ScanViewModel.ScanState.SEARCHED -> {
                            promptChip?.visibility = View.GONE
                            stopCameraSource()
                        }
                        else -> promptChip?.visibility = View.GONE
                    }

                    // The animation plays only on a change from hidden to visible. For example,
                    // DETECTING to CONFIRMING keeps the chip visible and does not replay it.
                    val shouldPlayPromptChipEnteringAnimation =
                        animate && promptChip?.visibility == View.VISIBLE
                    // A null animator gives null rather than false here, so nothing starts.
                    if (shouldPlayPromptChipEnteringAnimation && promptAnimator?.isRunning == false) {
                        promptAnimator?.start()
                    }


                }
            })

            // Each emitted barcode beeps or vibrates as enabled, has its raw value drawn as a QR
            // bitmap and is routed. A null raw value throws at the !!, the catch swallows it, and
            // no screen opens.
            barcodeLiveData.observe(viewLifecycleOwner, Observer { barcode ->
                try {
                    playBeepAndVibrate()
                    val bitmap: Bitmap? = encodeQrBitmap(barcode.rawValue!!)
                    // When encoding returns null, no file, history entry or result screen is made,
                    // though the beep has already played.
                    bitmap?.let {
                        openResultScreen(barcode, it)
                    }
                } catch (e: Exception) {
                }
            })
        }
    }



    /**
     * Does nothing without a camera source or while the model says it is running. On a failed
     * preview start the source is released and set to null and a toast is shown; later calls then
     * return early until onViewCreated builds a new source.
     */
    private fun startCameraSource() {
        try {
            val cs = cameraSource ?: return
            if (!scanViewModel.isRunning) {
                try {
                    // The model is marked running before the preview opens the camera.
                    scanViewModel.start()
                    val preview =
                        view?.findViewById<CameraSourcePreview>(R.id.camera_source_preview)
                    preview?.start(cs)
                } catch (e: Exception) {
                    cs.release()
                    cameraSource = null
                    Toast.makeText(
                        context,
                        "An Error Occurred in Opening Camera",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Acts only while the model says it is running. It stops the preview, marks the model stopped
     * and clears the flash button's selected look, so the next press asks for torch again.
     */
    private fun stopCameraSource() {
        try {

            if (scanViewModel.isRunning) {
                val preview =
                    view?.findViewById<CameraSourcePreview>(R.id.camera_source_preview)
                preview?.stop()
                scanViewModel.stop()
                // The flash click handler reads this selected state to choose between torch and
                // off.
                view?.findViewById<ImageView>(R.id.flash_button)?.isSelected = false
            }
        } catch (e: Exception) {
        }
    }


    /**
     * Builds the storage permission dialog. Type 1 labels the button for the app settings page;
     * any other type labels it for an in-app request. The click handler later picks its action by
     * comparing that label.
     */
    private fun showStoragePermissionDialog(type: Int, myActivity: Activity) {

        try {
            val dialogView: View = myActivity.layoutInflater.inflate(R.layout.permission_dialog, null)
            val dialog = Dialog(myActivity)
            dialog.setContentView(dialogView)
            dialog.show()

            // Without a window the method ends here, leaving the dialog shown by the previous line
            // with its default look and no click handlers.
            val window = dialog.window ?: return
            // The transparent background lets the layout draw its own card.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            window.setGravity(Gravity.CENTER)
            dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
            val titleText: TextView = dialogView.findViewById(R.id.textView5)
            val okButton: ConstraintLayout = dialogView.findViewById(R.id.cv_btn_ok)
            val messageText: TextView = dialogView.findViewById(R.id.tv_dialog)
            val okText: TextView = dialogView.findViewById(R.id.tv_per_ok)
            val dialogImage: ImageView = dialogView.findViewById(R.id.imgDialog)
            // The image loads through Glide only while the fragment is attached.
            activity?.let { it ->
                Glide.with(it).load(R.drawable.img_storage_permission).centerCrop().into(dialogImage)

            }
            titleText.text = getString(R.string.txt_enable_storage)
            val prompt: String
            // Type 1 uses the settings text, so the label comparison in the click handler opens
            // app settings. Every other value uses the request text.
            if (type == 1) {
                okText.text = getString(R.string.txt_go_to_setting)
                prompt =
                    getString(R.string.txt_go_to_setting_prompt_storage)
            } else {
                okText.text = myActivity.getString(R.string.txt_allow_permission)
                prompt = myActivity.getString(R.string.txt_storage_promt_string)
            }
            messageText.text = prompt

            // Shows the dialog again only while the activity is not finishing.
            if (!myActivity.isFinishing) {
                dialog.show()
            }

            // Tapping the outer frame closes the dialog without asking for anything.
            dialogView.findViewById<FrameLayout>(R.id.cv_dialog).setOnClickListener {
                dialog.dismiss()
            }
            okButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(clickedView: View) {
                    // The label set above decides the action. For the settings variant the dialog
                    // closes and the system details page for this app opens.
                    if (okText.text == getString(R.string.txt_go_to_setting)) {
                        try {
                            dialog.dismiss()
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            // A "package" URI with this app's package name makes the settings
                            // intent open this app's own details page.
                            intent.data = Uri.fromParts("package", myActivity.packageName, null)
                            myActivity.startActivity(intent)
                        } catch (e: java.lang.Exception) {
                        }
                        return
                    }
                    try {
                        // Asks for both storage permissions; storagePermissionListener opens the
                        // gallery on a grant.
                        TedPermission.with(activity).setPermissionListener(storagePermissionListener)
                            .setGotoSettingButtonText(R.string.action_settings)
                            .setPermissions(
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ).check()
                    } catch (e: java.lang.Exception) {
                    }
                    // The dialog is closed after the request only while the activity is not
                    // finishing.
                    if (!myActivity.isFinishing) {
                        dialog.dismiss()
                    }
                }
            })
        } catch (e: Exception) {
        }
    }

    /**
     * Draws the scanned text as a square QR bitmap whose side is three quarters of the shorter
     * screen edge, with a margin of 0. A detached fragment makes the cast outside the try throw,
     * and that reaches the caller; encoder exceptions inside the try return null.
     */
    private fun encodeQrBitmap(contentsToEncode: String): Bitmap? {
        val windowManager = activity?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val displaySize = Point()
        display.getSize(displaySize)
        val width = displaySize.x
        val height = displaySize.y
        var dimension = if (width < height) width else height
        // Integer arithmetic truncates the fraction; a 1081 × 2340 screen gives 1081 * 3 / 4 =
        // 3243 / 4 = 810 px.
        dimension = dimension * 3 / 4
        Timber.d("DimentionsCreated ${dimension}")
        val writer = MultiFormatWriter()
        return try {

            // MultiFormatWriter returns a BitMatrix in which each set bit is a dark cell.
            with(
                writer.encode(
                    contentsToEncode,
                    BarcodeFormat.QR_CODE,
                    dimension,
                    dimension,
                    mapOf(EncodeHintType.MARGIN to 0)
                )
            ) {
                // The matrix's own size is used, and these names shadow the screen size above.
                val width = this.width
                val height = this.height
                val pixels = IntArray(width * height)

                // The pixels are filled row by row. With a width of 810, cell (x = 3, y = 2) goes
                // to index 2 * 810 + 3 = 1623.
                repeat(height) { y ->
                    repeat(width) { x ->
                        pixels[y * width + x] = if (get(x, y)) Color.BLACK else Color.WHITE
                    }
                }

                // The stride equals the width, so the flat array maps one-to-one onto the bitmap's
                // rows.
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                    setPixels(pixels, 0, width, 0, 0, width, height)
                }
            }

        } catch (e: Exception) {
            null
        }
    }

    /**
     * True only when the camera's supported flash modes include torch; a null list or any
     * exception while reading the parameters gives false.
     */
    private fun supportsFlashTorch(camera: Camera): Boolean {
        try {
            val modes = camera.getParameters().supportedFlashModes
            if (modes != null) {
                for (mode in modes) {
                    if (Camera.Parameters.FLASH_MODE_TORCH == mode) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
        }

        return false
    }

    // it will start the camera
    private fun startCamera(facing: Int) {
        // Stops the model, switches facing, resets the state and attaches a new FrameProcessor.
        // Then it sets DETECTING, which makes the state observer start the preview, and reloads
        // the settings flags and the zoom.
        this.cameraFacing = facing
        resumed = true
        try {
            // Stopping first makes startCameraSource, called by the observer for DETECTING, see
            // the model as not running and open the preview again.
            scanViewModel.stop()
            cameraSource?.setFacing(facing)
            scanState = ScanViewModel.ScanState.NOT_STARTED
            cameraSource?.let { cs ->
                val overlay = graphicOverlay ?: return
                cs.setProcessor(FrameProcessor(overlay, scanViewModel))
            }
            // Because scanState was just reset, the observer handles this DETECTING even when the
            // LiveData already held it.
            scanViewModel.setState(ScanViewModel.ScanState.DETECTING)
            sharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(activity)

            soundEnabled = sharedPreferences.getBoolean(getString(R.string.key_sound), true)
            val audioManager: AudioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // A silent or vibrate-only ringer turns the sound off for this session, even when the
            // setting is on.
            if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                soundEnabled = false
            }
            // Moving the seekbar to 10 fires its listener only when the value changes; the call
            // below applies zoom 10 in either case.
            view?.findViewById<SeekBar>(R.id.mZoomSeekBar)?.progress = 10

            // Combines the ringer check above with the setting, so both must allow sound.
            soundEnabled = soundEnabled && sharedPreferences.getBoolean(getString(R.string.key_sound), true)
            vibrationEnabled = sharedPreferences.getBoolean(getString(R.string.key_vibration), true)
            historyEnabled = sharedPreferences.getBoolean(getString(R.string.key_save_history), true)
            val camera: Camera? = cameraSource?.camera
            camera?.let {
                // Reads the camera parameters to see whether zoom exists before setting it;
                // without zoom a toast is shown instead.
                if (camera.parameters.isZoomSupported) {
                    ShareUtils.setZoom(10, cameraSource?.camera)
                } else {
                    Toast.makeText(requireActivity(), "Zoom is Not Supported ", Toast.LENGTH_SHORT)
                        .show()
                }
            }
        } catch (e: Exception) {
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun openResultScreen(result: Barcode, bitmap: Bitmap) {
        try {
            Log.d("RawDataAfterScan ", " " + result.rawValue)
            BarcodeTypes.helper.setDateModified(
                DateConverter.dateToMillis(
                    Date()
                )
            )
            // The image file is written before branching, so each call leaves one new file even
            // when no branch matches.
            val uri = saveBitmapToFile(bitmap)
            val rawValue = result.rawValue!!
            val gson = Gson()
            when (result.valueType) {
                Barcode.TYPE_CONTACT_INFO -> {
                    // A raw value for which countChar(';') returns 4 gets the short four-field
                    // Contact and the contact screen; any other count gets the full card and the
                    // MyCard screen.
                    if (rawValue.countChar(';') == 4) {
                        result.contactInfo?.let {
                            // A present name whose formattedName is null throws at the !!, and the
                            // outer catch ends the method without a screen.
                            val firstName = if (it.name != null) it.name?.formattedName!! else ""
                            val phones = it.phones
                            // Only the first phone number is kept; an empty list gives an empty
                            // string. The email below works the same way.
                            val phone = if (phones?.isNotEmpty()!!) {
                                phones[0].number.toString()
                            } else {
                                ""
                            }
                            val mails = it.emails
                            val email = if (mails?.isNotEmpty()!!) {
                                mails[0].address.toString()
                            } else {
                                ""
                            }
                            val contact = Contact(firstName, phone, email, rawValue)
                            val json = gson.toJson(contact)
                            // Saved under code 4 with the localized contact label.
                            saveHistory(4, uri, json, rawValue, getString(R.string.txt_contact))
                            val intent =
                                Intent(activity, ContactResultActivity::class.java).putExtra(
                                    "object",
                                    contact
                                )
                            startActivity(intent)
                        }
                    } else {
                        // The full card keeps the first phone, email, address line and URL, plus
                        // the organization and a note.
                        result.contactInfo
                            ?.let { it ->
                                val phones = it.phones
                                val phone = if (phones?.isNotEmpty()!!) {
                                    phones[0].number.toString()
                                } else {
                                    ""
                                }
                                val mails = it.emails
                                val email = if (mails?.isNotEmpty()!!) {
                                    mails[0].address.toString()
                                } else {
                                    ""
                                }
                                val addresses = it.addresses
                                val address = if (addresses?.isNotEmpty()!!) {
                                    // Only the first line of the first address is kept.
                                    addresses[0].addressLines[0].toString()
                                } else {
                                    ""
                                }
                                val urls = it.urls
                                val websites = if (urls?.isNotEmpty()!!) {
                                    urls[0]
                                } else {
                                    ""
                                }
                                // Starts as the title; the NOTE: parse below replaces it when the
                                // raw value has a NOTE: field.
                                var note = it.title ?: ""
                                val firstName = it.name?.formattedName ?: ""
                                val organization = it.organization ?: ""

                                try {
                                    // A card without NOTE: keeps its title as the note. With it, the note
                                    // ends at its line's end or at the ';' that ends a MECARD field; an escaped
                                    // delimiter such as "\;" stays in it, unescaped.
                                    note = result.rawValue!!.let { Regex("NOTE:((?:\\\\.|[^;\\\\\r\n])*)").find(it)?.groupValues?.get(1)?.replace(Regex("\\\\([\\\\;:,])"), "$1") ?: note }
                                } catch (e: Exception) {

                                }

                                // The 0L and the field order are passed as the nine-argument
                                // Contact constructor takes them.
                                val contact = Contact(
                                    firstName,
                                    phone,
                                    email,
                                    address,
                                    websites,
                                    0L,
                                    organization,
                                    note,
                                    rawValue
                                )

                                val json = gson.toJson(contact)
                                // Saved under code 11 with the localized my-card label.
                                saveHistory(
                                    11,
                                    uri,
                                    json,
                                    rawValue,
                                    getString(R.string.txt_my_card)
                                )
                                val intent =
                                    Intent(activity, MyCardResultActivity::class.java).putExtra(
                                        "object",
                                        contact
                                    )
                                startActivity(intent)
                            }
                    }
                }
                // Missing address, subject or body parts become empty strings; the fourth field is
                // always the fixed text "Nothing".
                Barcode.TYPE_EMAIL -> {
                    val to = result.email?.address ?: ""
                    val subject = result.email?.subject ?: ""
                    val body = result.email?.body ?: ""
                    val email =
                        Email(
                            to,
                            subject,
                            body,
                            "Nothing"
                        )
                    val json = gson.toJson(email)
                    saveHistory(9, uri, json, rawValue, getString(R.string.txt_email))
                    val intent =
                        Intent(activity, EmailResultActivity::class.java).putExtra(
                            "object",
                            email
                        )
                    startActivity(intent)
                }
                // Stored as PlainText under code 20 in both cases. UPC-A and EAN-13 codes open the
                // Amazon product screen and other formats the generic one; an ISBN printed as
                // EAN-13 therefore goes to the Amazon screen.
                Barcode.TYPE_ISBN, Barcode.TYPE_PRODUCT -> {
                    val text = PlainText(rawValue)
                    val json = gson.toJson(text)
                    saveHistory(20, uri, json, rawValue, getString(R.string.txt_product))
                    if (result.format == Barcode.FORMAT_UPC_A || result.format == Barcode.FORMAT_EAN_13) {
                        val intent =
                            Intent(activity, ProductResultActivityAmazon::class.java).putExtra(
                                "object",
                                text
                            )
                        startActivity(intent)
                    } else {
                        val intent =
                            Intent(activity, ProductResultActivity::class.java).putExtra(
                                "object",
                                text
                            )
                        startActivity(intent)
                    }
                }
                Barcode.TYPE_PHONE -> {
                    // The number stays null when ML Kit gives no phone part, and Telephone
                    // receives it as is.
                    val number = result.phone?.number
                    val telephone = Telephone(
                        number,
                        "Nothing"
                    )
                    val json = gson.toJson(telephone)
                    saveHistory(5, uri, json, rawValue, getString(R.string.txt_cellphone))
                    val intent =
                        Intent(activity, CellPhoneResultActivity::class.java).putExtra(
                            "object",
                            telephone
                        )
                    startActivity(intent)
                }
                Barcode.TYPE_SMS -> {
                    // Kotlin's toString on a null value gives the text "null", so an SMS without a
                    // number carries "null" as its number.
                    val number = result.sms?.phoneNumber.toString()
                    val message = result.sms?.message

                    val sms = Sms(
                        number, message
                    )
                    val json = gson.toJson(sms)
                    saveHistory(10, uri, json, rawValue, "Sms")
                    val intent =
                        Intent(activity, SmsResultActivity::class.java).putExtra(
                            "object",
                            sms
                        )
                    startActivity(intent)
                }
                // Text and URL types share handlePlainText; the flag only decides the URL fallback
                // there.
                Barcode.TYPE_TEXT -> {
                    handlePlainText(result.rawValue, false, gson, uri)
                }
                Barcode.TYPE_URL -> {
                    handlePlainText(result.rawValue, true, gson, uri)
                }
                Barcode.TYPE_WIFI -> {
                    val type = result.wifi?.encryptionType
                    // anything other than an open or WPA network is shown as WEP
                    val security: String = when {
                        type == Barcode.WiFi.TYPE_OPEN -> "Open"
                        type == Barcode.WiFi.TYPE_WPA -> "WPA"
                        else -> "WEP"
                    }
                    // A missing SSID or password becomes an empty string.
                    val ssid = result.wifi?.ssid ?: ""
                    val pass = result.wifi?.password ?: ""
                    val wifi = Wifi(ssid, security, pass, rawValue)
                    val json = gson.toJson(wifi)
                    saveHistory(2, uri, json, rawValue, "Wifi")
                    val intent =
                        Intent(activity, WifiResultActivity::class.java).putExtra(
                            "object",
                            wifi
                        )
                    startActivity(intent)
                }
                Barcode.TYPE_GEO -> {
                    // A GEO type without a geo point throws here, and the outer catch ends the
                    // method without a screen.
                    val geoPoint = result.geoPoint!!
                    // Doubles become their decimal text; for example, 48.8584 becomes "48.8584".
                    val lat = geoPoint.lat.toString()
                    val long = geoPoint.lng.toString()
                    val geo = Geo(lat, long)
                    val json = gson.toJson(geo)
                    saveHistory(15, uri, json, rawValue, "Geo")
                    val intent =
                        Intent(activity, GeoResultActivity::class.java).putExtra(
                            "object",
                            geo
                        )
                    startActivity(intent)
                }
                Barcode.TYPE_CALENDAR_EVENT -> {
                    val calendarInfo = result.calendarEvent
                    Timber.d("MyCalendResultString ${calendarInfo?.start}")
                    // Each stays 0 when its date is absent or cannot be parsed.
                    var eventStartTimestamp: Long = 0
                    var eventEndTimestamp: Long = 0
                    // a failure while reading the dates is only logged; the event is still shown
                    try {
                        // A missing event throws at the !! and jumps to the catch, so both
                        // timestamps stay 0 and the safe calls below still build the model.
                        Log.d("dateStringForStart ", "" + calendarInfo!!.start)
                        val sdf = SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss",
                            Locale.ENGLISH
                        )
                        // Reading in GMT means the fields become epoch milliseconds with no device
                        // offset added.
                        sdf.timeZone = TimeZone.getTimeZone("GMT")

                        calendarInfo?.start?.let {
                            // The fields are joined without padding; a month of 3 and a minute of
                            // 0 appear as "3" and "0". SimpleDateFormat still parses them, because
                            // it ignores the number of pattern letters for numbers separated by
                            // delimiters.
                            val dateText = "${it.year}-${it.month}-${it.day} ${it.hours}:${it.minutes}:${it.seconds}"
                            // A null parse result gives 0.
                            eventStartTimestamp = sdf.parse(dateText)?.time ?: 0
                            Log.d("dateStringForStart ", "" + dateText)
                        }



                        calendarInfo?.end?.let {
                            val dateText = "${it.year}-${it.month}-${it.day} ${it.hours}:${it.minutes}:${it.seconds}"
                            eventEndTimestamp = sdf.parse(dateText)?.time ?: 0
                            Log.d("dateStringForStart ", "" + dateText)
                        }
                    } catch (e: Exception) {
                        Timber.d("mEventDatesException ${e.message}")
                    }

                    // A missing summary, location or description becomes an empty string.
                    val topic =
                        calendarInfo?.summary?.toString() ?: ""
                    val location = calendarInfo?.location?.toString() ?: ""
                    val message =
                        calendarInfo?.description ?: ""
                    // These fixed values, together with the "null" text and the 0 below, fill the
                    // Calender fields that a scan does not provide.
                    val type = -1
                    val calender =
                        Calender(
                            topic,
                            type,
                            eventStartTimestamp,
                            eventEndTimestamp,
                            "null",
                            0,
                            location,
                            message
                        )
                    val json = gson.toJson(calender)
                    // Saved under code 13 with the localized calendar label.
                    saveHistory(13, uri, json, rawValue, getString(R.string.txt_calender))
                    val intent =
                        Intent(activity, CalenderResultActivity::class.java).putExtra(
                            "object",
                            calender
                        )
                    startActivity(intent)

                }
            }
        } catch (e: Exception) {
        }
    }

    private fun handlePlainText(
        rawValue: String?,
        isUrl: Boolean,
        gson: Gson,
        uri: Uri
    ) {
        val myActivity: Activity? = activity
        try {
            // Prefix checks use the trimmed text, while history and substring work use rawText
            // untrimmed. A null rawValue becomes the text "null" through toString.
            val trimmed = rawValue.toString().trim()
            val colonIndex: Int = trimmed.indexOf(":")
            val rawText: String = rawValue.toString()
            // The PlainText model keeps the trimmed text, and its JSON is what most branches
            // store.
            val text = PlainText(rawValue.toString().trim())
            val json = gson.toJson(text)
            when {
                trimmed.startsWith("whatsapp://send?phone=") -> {
                    saveHistory(8, uri, json, rawText, "Whatsapp")
                    val intent =
                        Intent(myActivity, WhatsappResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                    startActivity(intent)
                    return
                }
                trimmed.startsWith("https://www.paypal.me") -> {
                    saveHistory(12, uri, json, rawText, "Paypal")
                    val intent = Intent(myActivity, PaypalResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                }
                trimmed.startsWith("https://www.youtube.com") || trimmed.startsWith("https://youtu.be/") -> {
                    saveHistory(7, uri, json, rawText, "Youtube")
                    val intent = Intent(myActivity, YoutubeResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                }
                trimmed.startsWith("instagram://user?username=") -> {
                    saveHistory(14, uri, json, rawText, "Instagram")
                    val intent =
                        Intent(myActivity, InstagramResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                    startActivity(intent)
                    return
                }
                // The part after "geo:" is split at its first comma: "geo:48.1,11.5" gives lat
                // "48.1" and long "11.5", while "geo:48.1,11.5,100" gives long "11.5,100".
                trimmed.contains("geo") && trimmed.startsWith("geo:") -> {
                    val cords = rawText.substringAfter("geo:")
                    val lat = cords.substringBefore(",")
                    val long = cords.substringAfter(",")
                    val geo = Geo(lat, long)
                    // This branch stores the Geo model's JSON, not the PlainText JSON built above.
                    val json = gson.toJson(geo)
                    saveHistory(15, uri, json, rawText, "Geo")
                    val intent =
                        Intent(myActivity, GeoResultActivity::class.java).putExtra(
                            "object",
                            geo
                        )
                    startActivity(intent)
                    return
                }
                trimmed.startsWith("https://www.tiktok.com/") -> {
                    saveHistory(19, uri, json, rawText, "TikTok")
                    val intent =
                        Intent(myActivity, TicTokResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                    startActivity(intent)
                    return
                }
                trimmed.startsWith("viber://add?number") -> {
                    saveHistory(17, uri, json, rawText, "Viber")
                    val intent = Intent(myActivity, ViberResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                }
                // This prefix has no scheme and so no colon; without a match here, such text would
                // go to the isUrl branch or plain text.
                trimmed.startsWith("www.discord.com") -> {
                    saveHistory(21, uri, json, rawText, "Discord")
                    val intent =
                        Intent(myActivity, DiscordResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                    startActivity(intent)
                    return
                }
                // Reached for any text with a colon that matched no prefix above, including most
                // URLs with a scheme.
                colonIndex != -1 -> {
                    val scheme = trimmed.substring(0, colonIndex)
                    try {
                        if (scheme == "fb") {
                            saveHistory(6, uri, json, rawText, "Facebook")
                            val intent =
                                Intent(myActivity, FacebookResultActivity::class.java).putExtra(
                                    "object",
                                    text
                                )
                            startActivity(intent)
                            return
                        }
                        // Any "spotify" in the text counts. Characters after the first 15 are
                        // split on commas, and the first two pieces become the Spotify fields.
                        // Text of fewer than 16 characters, or with no comma after them, throws,
                        // and the catch shows it as text.
                        if (rawText.contains("spotify")) {
                            val trackText = rawText.substring(15).split(",")
                            val spotify = Spotify(trackText[0], trackText[1])
                            val json = gson.toJson(spotify)
                            saveHistory(18, uri, json, rawText, getString(R.string.txt_spotify))
                            val intent = Intent(myActivity, SpotifyResultActivity::class.java).putExtra(
                                "object",
                                spotify
                            )
                            startActivity(intent)
                            return
                        }
                    } catch (e: Exception) {
                        // anything that fails here is shown as plain text
                        if (autoCopyEnabled) {
                            ShareUtils.copyToClipboard(
                                activity,
                                rawValue
                            )
                        }
                        // Saved under code 3 with the fixed label "Text"; the localized text label
                        // is used only in the domain fallback further down.
                        saveHistory(3, uri, json, rawText, "Text")
                        val intent = Intent(myActivity, TextResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                        startActivity(intent)
                        return
                    }
                }
                // Reached only for a URL-typed value without any colon.
                isUrl -> {
                    saveHistory(1, uri, json, rawText, getString(R.string.txt_website))
                    val intent = Intent(myActivity, WebResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                }
                else -> {
                    // Text is copied to the clipboard only when auto-copy is on, before history is
                    // saved.
                    if (autoCopyEnabled) {
                        ShareUtils.copyToClipboard(
                            activity,
                            rawValue
                        )
                    }
                    saveHistory(3, uri, json, rawText, "Text")
                    val intent = Intent(myActivity, TextResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                }
            }
            // Reached only from the colon branch that matched neither fb nor spotify; every path
            // from here returns.
            try {
                // Any "whatsapp" in the text picks the WhatsApp screen before the domain is
                // checked.
                if (rawText.contains("whatsapp")) {
                    saveHistory(8, uri, json, rawText, getString(R.string.txt_whatsapp))
                    val intent = Intent(myActivity, WhatsappResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                }
                // ScanTextUtils.getDomainName's result is compared to fixed strings, and the first
                // equal one chooses the screen.
                val domain = ScanTextUtils.getDomainName(rawText)
                if (domain == "youtube.com") {
                    saveHistory(7, uri, json, rawText, getString(R.string.txt_youtube))
                    val intent = Intent(myActivity, YoutubeResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                } else if (domain == "send") {
                    saveHistory(8, uri, json, rawText, getString(R.string.txt_whatsapp))
                    val intent =
                        Intent(myActivity, WhatsappResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                    startActivity(intent)
                    return
                } else if (domain == "user") {
                    if (rawText.contains("twitter")) {
                        saveHistory(16, uri, json, rawText, getString(R.string.txt_twitter))
                        val intent =
                            Intent(myActivity, TwitterResultActivity::class.java).putExtra(
                                "object",
                                text
                            )
                        startActivity(intent)
                        return
                    } else {
                        saveHistory(14, uri, json, rawText, getString(R.string.txt_insta))
                        val intent =
                            Intent(myActivity, InstagramResultActivity::class.java).putExtra(
                                "object",
                                text
                            )
                        startActivity(intent)
                        return
                    }
                } else if (domain == "paypal.me") {
                    saveHistory(12, uri, json, rawText, getString(R.string.txt_pay_pal))
                    val intent = Intent(myActivity, PaypalResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                } else if (domain == "twitter.me") {
                    saveHistory(16, uri, json, rawText, getString(R.string.txt_twitter))
                    val intent =
                        Intent(myActivity, TwitterResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                    startActivity(intent)
                    return
                } else if (domain == "viber") {
                    saveHistory(17, uri, json, rawText, getString(R.string.txt_viber))
                    val intent = Intent(myActivity, ViberResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                } else if (domain == "spotify") {
                    saveHistory(18, uri, json, rawText, getString(R.string.txt_spotify))
                    val intent = Intent(myActivity, SpotifyResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                } else if (domain == "tiktok.com") {
                    saveHistory(19, uri, json, rawText, getString(R.string.txt_tictok))
                    val intent = Intent(myActivity, TicTokResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                } else if (domain == "discord.com") {
                    saveHistory(21, uri, json, rawText, getString(R.string.txt_discord))
                    val intent =
                        Intent(myActivity, DiscordResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                    startActivity(intent)
                    return
                } else if (URLUtil.isValidUrl(rawText)) {
                    saveHistory(1, uri, json, rawText, getString(R.string.txt_website))
                    val intent = Intent(myActivity, WebResultActivity::class.java).putExtra(
                        "object",
                        text
                    )

                    startActivity(intent)
                    return
                } else if (isUrl) {
                    saveHistory(1, uri, json, rawText, getString(R.string.txt_website))
                    val intent = Intent(myActivity, WebResultActivity::class.java).putExtra(
                        "object",
                        text
                    )
                    startActivity(intent)
                    return
                } else {
                    // Here history is saved before the optional copy, which is the reverse of the
                    // other text branches; the outcome is the same.
                    saveHistory(3, uri, json, rawText, getString(R.string.txt_text))
                    if (autoCopyEnabled) {
                        ShareUtils.copyToClipboard(
                            activity,
                            rawValue
                        )
                    }
                    val intent =
                        Intent(myActivity, TextResultActivity::class.java).putExtra(
                            "object",
                            text
                        )
                    startActivity(intent)
                    return
                }
            } catch (e: Exception) {
                // anything that fails here is shown as plain text
                if (autoCopyEnabled) {
                    ShareUtils.copyToClipboard(
                        activity,
                        rawValue
                    )
                }
                saveHistory(3, uri, json, rawText, "Text")
                val intent = Intent(myActivity, TextResultActivity::class.java).putExtra(
                    "object",
                    text
                )
                startActivity(intent)
                return
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Opens the picker for one image and one video; the result comes back through onActivityResult
     * with galleryRequestCode.
     */
    private fun openGallery() {
        try {
            val pickerIntent = Intent(activity, PickerActivity::class.java)
            pickerIntent.putExtra("IMAGES_LIMIT", 1)
            pickerIntent.putExtra("VIDEOS_LIMIT", 1)
            pickerIntent.putExtra("REQUEST_RESULT_CODE", galleryRequestCode)
            startActivityForResult(pickerIntent, galleryRequestCode)
        } catch (e: Exception) {
        }
    }

    /** The picker answers with the picked image's path, which opens the crop screen to scan it. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picked image's path is read from "EXTRA_URI" and sent on to the crop screen under
        // the same key.
        val path = data?.getStringExtra("EXTRA_URI")
        if (requestCode == galleryRequestCode && resultCode == Activity.RESULT_OK && path != null) {
            startActivity(Intent(activity, QrCodeCropActivity::class.java).putExtra("EXTRA_URI", path))
        }
    }

    /**
     * Plays the default notification sound and vibrates for 200 ms, each only when enabled. A
     * detached fragment makes the casts throw, and the catch swallows that.
     */
    private fun playBeepAndVibrate() {
        try {
            if (soundEnabled) {
                RingtoneManager.getRingtone(
                    activity?.applicationContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
                ).play()
            }
            if (vibrationEnabled) {
                val vibrator: Vibrator =
                    activity?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                } else {
                    vibrator.vibrate(200)
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }

    /**
     * Does nothing while history is off or the fragment is detached. Otherwise it stores a
     * QrCodeFile with the image URI, an empty third field, the JSON, the raw text, the label, the
     * value 1 and the current time in milliseconds.
     */
    private fun saveHistory(
        codeType: Int,
        imgUrl: Uri,
        content: String,
        rawValue: String,
        label: String
    ) {
        if (historyEnabled) {
            activity?.let {
                mainViewModel.insertFile(
                    it,
                    QrCodeFile(
                        codeType,
                        imgUrl.toString(),
                        "",
                        content,
                        rawValue,
                        label,
                        1,
                        DateConverter.dateToMillis(Date())
                    )
                )
            }
        }
    }

    /**
     * Writes the bitmap as a PNG into QrCodeScannerApp/CreatedQrCode under the app's files
     * directory, using the first free name. If qr_image_.png and qr_image_1.png exist, it writes
     * qr_image_2.png. A failed write is only printed, and the URI of that path is still returned.
     */
    private fun saveBitmapToFile(bitmap: Bitmap): Uri {
        val directoryPath = File(activity?.filesDir, "QrCodeScannerApp/CreatedQrCode")
        if (!directoryPath.exists()) {
            // Missing parent folders are created on first use.
            directoryPath.mkdirs()
        }
        var count = 0
        var file = File(directoryPath, "qr_image_.png")
        // Each call tries names in order from the unnumbered one, so the time taken grows with the
        // number of saved images.
        while (file.exists()) {
            count++
            file = File(directoryPath, "qr_image_$count.png")
        }
        try {
            val outputStream = FileOutputStream(file)
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Uri.fromFile(file)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets MainTheme on the host activity, not only on this fragment's views.
        requireActivity().setTheme(R.style.MainTheme)

        // onDestroy removes this listener again.
        PreferenceManager.getDefaultSharedPreferences(requireActivity())
            .registerOnSharedPreferenceChangeListener(this)

        // Without a network the ad frame is hidden at once, before any banner configuration
        // arrives.
        if (!NetworkUtils.isNetworkAvailable(view.context)
        ) {
            requireView().findViewById<FrameLayout>(R.id.nativeBannerAd)?.visibility =
                View.GONE
        }
        // The banner is hidden when remote config is enabled and toShow is false; otherwise a
        // native ad is requested into the banner frame, using the shimmer holder and the two
        // layouts.
        mainViewModel.mainScanScreenBanner.observe(viewLifecycleOwner, Observer {
            try {

                val toShow = it.toShow
                val admob = AdmobAdsManager.getInstance()
                if (admob.isRemoteConfigEnable && !toShow) {
                    this@ScanFragment.view?.findViewById<FrameLayout>(R.id.nativeBannerAd)?.visibility =
                        View.GONE
                } else {
                    activity?.let {
                        admob.showNativeAd(
                            it,
                            "",
                            "YOUR_NATIVE_AD_PLACEMENT_ID",
                            requireView().findViewById(R.id.nativeBannerAd),
                            view.findViewById(R.id.BannerHolderShimar),
                            R.layout.admob_native_mediam_size,
                            R.layout.native_banner,
                            true, 1
                        ) { adView: Any?, isNative: Boolean ->
                            if (isNative) {
                                // The callback shows the frame only for a native ad, and only
                                // while the fragment still has a view.
                                val frameLayout: FrameLayout? =
                                    this@ScanFragment.view?.findViewById(R.id.nativeBannerAd)
                                if (frameLayout != null) {
                                    frameLayout.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }
            } catch (e: java.lang.Exception) {
            }


        })
        try {
            val seekBar = view.findViewById<SeekBar>(R.id.mZoomSeekBar)
            // Tints both the track and the thumb of the zoom bar white.
            seekBar.progressDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
            seekBar.thumb.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
        } catch (e: Exception) {
        }

        // The camera source is created once per view; the previous view's one is released first.
        // startCameraSource nulls it after a failed start.
        cameraSource?.release()
        // The camera source draws its detections on the graphic overlay taken from this view.
        cameraSource = CameraSource(view.findViewById(R.id.graphic_overlay))
        graphicOverlay = view.findViewById(R.id.graphic_overlay)
        graphicOverlay?.setOnClickListener(this)

        val animator = AnimatorInflater.loadAnimator(
            context,
            R.animator.bottom_prompt_chip_enter
        ) as AnimatorSet
        // The animator targets promptChip as it is now; a chip assigned later would not be its
        // target.
        animator.setTarget(promptChip)
        promptAnimator = animator

        // These five buttons, and the overlay above, all go to onClick, which tells them apart by
        // view id.
        view.findViewById<ImageView>(R.id.flash_button).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.btnGallery).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.btnZoomIn).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.btnZoomout).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.btnAutoFocus).setOnClickListener(this)


        requireView().findViewById<SeekBar>(R.id.mZoomSeekBar)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Values of 100 and above are ignored; other values go to ShareUtils.setZoom on the
            // current camera, or show a toast when zoom is unsupported.
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

                try {
                    if (progress > 99) {
                        return
                    }
                    // Without an open camera the change is ignored, and the bar keeps its
                    // position.
                    val camera: Camera = cameraSource?.camera ?: return
                    if (camera.parameters.isZoomSupported) {
                        ShareUtils.setZoom(progress, cameraSource?.camera)
                    } else {
                        Toast.makeText(
                            requireActivity(),
                            "Zoom is Not Supported ",
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                } catch (e: Exception) {
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        // When adsLoaded turns true, the activity and every activity under it in its task are
        // finished.
        mainViewModel.adsLoaded.observe(viewLifecycleOwner, Observer {
            if (it) {
                requireActivity().finishAffinity()
            }
        })
        // The observers are attached only after the camera source and overlay exist, so a
        // DETECTING state that arrives at once can start the preview.
        observeViewModel()


    }

    /**
     * Builds the camera permission dialog and keeps it in permissionDialog. Type 1 labels the
     * button for the settings page; other values label it for an in-app request. A null window
     * throws at the !! after the dialog is shown, and the catch leaves it with no click handlers.
     */
    fun showCameraPermissionDialog(type: Int) {
        try {
            val myActivity: Activity? = activity
            if (myActivity != null) {
                val dialogView: View = myActivity.layoutInflater.inflate(R.layout.permission_dialog, null)
                this.permissionDialog = Dialog(myActivity)
                permissionDialog?.setContentView(dialogView)
                permissionDialog?.show()
                val window = permissionDialog?.window!!

                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window.setGravity(Gravity.CENTER)
                permissionDialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
                val titleText: TextView = dialogView.findViewById(R.id.textView5)
                val okButton: ConstraintLayout = dialogView.findViewById(R.id.cv_btn_ok)
                val messageText: TextView = dialogView.findViewById(R.id.tv_dialog)
                val okText: TextView = dialogView.findViewById(R.id.tv_per_ok)
                val dialogImage: ImageView = dialogView.findViewById(R.id.imgDialog)
                // The camera image loads through Glide only while the fragment is attached.
                activity?.let { it ->
                    Glide.with(it).load(R.drawable.img_camera_permission).centerCrop()
                        .into(dialogImage)
                }

                titleText.text = getString(R.string.txt_enable_camera)
                val prompt: String
                if (type == 1) {
                    okText.text = getString(R.string.txt_go_to_setting)
                    prompt =
                        getString(R.string.txt_go_to_setting_prompt_camera)
                } else {
                    okText.text = myActivity.getString(R.string.txt_allow_permission)
                    prompt = myActivity.getString(R.string.txt_camera_promt_string)
                }
                messageText.text = prompt
                // Shows the dialog again only while it exists, the fragment is attached and the
                // activity is not finishing.
                if (permissionDialog != null && activity != null) {
                    if (!myActivity.isFinishing) {
                        permissionDialog?.show()
                    }
                }
                dialogView.findViewById<FrameLayout>(R.id.cv_dialog).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(clickedView: View) {
                        // Tapping the outer frame only closes the dialog. permissionDialog stays
                        // set, so the permission check does not build another.
                        permissionDialog?.dismiss()
                    }
                })
                okButton.setOnClickListener {
                    // The settings label opens the system details page for this app. Otherwise
                    // CAMERA is requested through TedPermission, and cameraPermissionListener
                    // opens the back camera on a grant or sets permissionDenied.
                    if (okText.text == getString(R.string.txt_go_to_setting)) {
                        try {
                            permissionDialog?.dismiss()
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", myActivity.packageName, null)
                            myActivity.startActivity(intent)
                        } catch (e: java.lang.Exception) {
                        }
                        return@setOnClickListener
                    }
                    try {
                        TedPermission.with(myActivity).setPermissionListener(cameraPermissionListener)
                            .setGotoSettingButtonText(R.string.action_settings)
                            .setPermissions(Manifest.permission.CAMERA).check()
                    } catch (e: java.lang.Exception) {
                    }
                    if (!myActivity.isFinishing) {
                        permissionDialog?.dismiss()
                    }
                }
            }
        } catch (e: java.lang.Exception) {
        }
    }


    override fun onClick(view: View?) {
        // Dispatches by view id; a null view or an id without a branch, such as the overlay's,
        // does nothing.
        when (view?.id) {
            R.id.btnGallery -> {
                try {
                    // Below Android M, storage access comes with the install and the picker opens
                    // at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        val activity: Activity? = activity
                        // If either storage permission is missing, a dialog is shown instead of
                        // the gallery. Type 0, the in-app request, is chosen while the system can
                        // still ask; otherwise type 1, the settings variant.
                        if (activity == null || ContextCompat.checkSelfPermission(
                                activity,
                                Manifest.permission.READ_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                                requireContext(),
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) != PackageManager.PERMISSION_GRANTED
                        ) {
                            // While TedPermission can still ask, type 0 asks in the app. Otherwise
                            // type 1 sends the user to settings.
                            if (TedPermission.canRequestPermission(
                                    activity,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                            ) {
                                if (activity != null) {
                                    showStoragePermissionDialog(0, activity)
                                }
                                return
                            }
                            if (activity != null) {
                                showStoragePermissionDialog(1, activity)
                            }
                            return
                        }
                    }
                    openGallery()
                } catch (e: Exception) {
                }
            }

            R.id.btnZoomIn -> {
                try {
                    val zoomSeekBar = requireView().findViewById<SeekBar>(R.id.mZoomSeekBar) ?: return
                    // Each press adds 20 to the zoom bar, for example 10 to 30. The bar clamps the
                    // value to its range and its listener applies the zoom.
                    zoomSeekBar.progress += 20
                } catch (e: Exception) {
                }
            }
            R.id.btnZoomout -> {
                try {
                    val zoomSeekBar = requireView().findViewById<SeekBar>(R.id.mZoomSeekBar) ?: return
                    // Each press takes 20 from the zoom bar; from 10 the bar clamps to 0.
                    zoomSeekBar.progress -= 20
                } catch (e: Exception) {
                }
            }
            R.id.flash_button -> {
                try {
                    // Without an open camera the press does nothing, and the button keeps its
                    // look.
                    val camera = cameraSource?.camera ?: return
                    if (supportsFlashTorch(camera)) {
                        val flashButton = requireView().findViewById<ImageView>(R.id.flash_button)
                            ?: return
                        // The button's selected state records whether the torch was asked for:
                        // selected turns it off, unselected turns it on.
                        val mode: String = if (flashButton.isSelected) {
                            flashButton.isSelected = false
                            Camera.Parameters.FLASH_MODE_OFF
                        } else {
                            flashButton.isSelected = true
                            Camera.Parameters.FLASH_MODE_TORCH
                        }
                        cameraSource?.setFlashMode(mode)
                    }
                } catch (e: Exception) {
                }
            }
            // This button switches between the back and front cameras; its selected state marks
            // the front camera and its icon follows.
            R.id.btnAutoFocus -> {
                try {

                    if (cameraSource != null) {
                        val switchCameraButton = requireView().findViewById<ImageView>(R.id.btnAutoFocus)
                            ?: return
                        val facing = if (switchCameraButton.isSelected) {
                            switchCameraButton.isSelected = false
                            requireView().findViewById<ImageView>(R.id.btnAutoFocus)
                                .setImageResource(R.drawable.ic_camera_rotate_off)
                            // The preview stops before startCamera. startCamera then stops the
                            // model and sets DETECTING, and the observer reopens the preview with
                            // the new facing.
                            requireView().findViewById<CameraSourcePreview>(R.id.camera_source_preview)
                                .stop()
                            CameraSource.CAMERA_FACING_BACK
                        } else {
                            switchCameraButton.isSelected = true
                            requireView().findViewById<ImageView>(R.id.btnAutoFocus)
                                .setImageResource(R.drawable.ic_camera_rotate_on)

                            requireView().findViewById<CameraSourcePreview>(R.id.camera_source_preview)
                                .stop()
                            CameraSource.CAMERA_FACING_FRONT
                        }
                        startCamera(facing)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }


    /**
     * Updates one flag per known key, each read with default true; other keys are ignored. The
     * sound flag set here does not check the ringer mode as startCamera does.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        if (key == activity?.getString(R.string.key_vibration)) {
            vibrationEnabled = sharedPreferences!!.getBoolean(key, true)
        } else if (key == activity?.getString(R.string.key_sound)) {
            soundEnabled = sharedPreferences!!.getBoolean(key, true)
        } else if (key == activity?.getString(R.string.key_save_history)) {
            historyEnabled = sharedPreferences!!.getBoolean(key, true)
        } else if (key == activity?.getString(R.string.key_auto_copy_clipboard)) {
            autoCopyEnabled = sharedPreferences!!.getBoolean(key, true)
        }
    }

    /**
     * Inflates the scan layout and reads the starting values of the four settings flags; auto-copy
     * defaults to false here.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_scan_using_mlkit, container, false)

        sharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(activity)
        soundEnabled = sharedPreferences.getBoolean(getString(R.string.key_sound), true)
        vibrationEnabled = sharedPreferences.getBoolean(getString(R.string.key_vibration), true)

        historyEnabled = sharedPreferences.getBoolean(getString(R.string.key_save_history), true)
        autoCopyEnabled =
            sharedPreferences.getBoolean(getString(R.string.key_auto_copy_clipboard), false)
        return v
    }


}
