/*
 * Drives ScanFragment inside a bare AppCompatActivity under Robolectric, from camera permission
 * through decoded frames to result screens and saved history. open() grants or withholds the
 * camera permission, writes settings, adds the fragment and fires the preview surface callbacks so
 * the camera starts. scan() draws a barcode into an NV21 frame with ScanFrames, feeds it to the
 * open camera's preview callback and returns the activity start it caused. Tests then check that
 * screen's short class name, its serializable "object" extra and the rows history() reads through
 * the Koin view model. open() must run before camera() or scan(), and returnToScan() pauses and
 * resumes the activity between scans so the camera is open again.
 */
package com.galtevik.scanner.qrcodescannerapp.scanner.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Camera
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.view.SurfaceView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceManager
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.CameraSource
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.CameraSourcePreview
import com.galtevik.scanner.qrcodescannerapp.await
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Geo
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Spotify
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Wifi
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.google.zxing.BarcodeFormat
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/**
 * Live scan: camera frames through ScanFragment to the history row and the result screen.
 */
@RunWith(RobolectricTestRunner::class)
class ScanFragmentTest {
    /**
     * Kept so returnToScan and the permission test can pause and resume the same activity that
     * open() built.
     */
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity
    private lateinit var fragment: ScanFragment

    @Before
    fun setUp() {
        // Registers back camera id 0 with orientation 90 and front camera id 1 with orientation
        // 270 before each test; the switch test checks those ids, and turned frames are drawn for
        // the orientation of 90.
        ScanFrames.addCameras()
    }

    /**
     * Advances the main looper's clock by ms and runs every task due by then, including delayed
     * ones.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Opens the Scan page; the camera starts once its preview surface exists. */
    private fun open(grantCamera: Boolean = true, settings: Map<Int, Boolean> = emptyMap()) {
        // Each settings key is a string resource id whose text is the preference key, so
        // mapOf(R.string.key_vibration to true) stores true under that string. commit() writes
        // synchronously before the fragment exists, so the fragment sees these values from its
        // first start.
        val app = RuntimeEnvironment.getApplication()
        if (grantCamera) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val prefs = PreferenceManager.getDefaultSharedPreferences(app).edit()
        settings.forEach { (key, on) -> prefs.putBoolean(app.getString(key), on) }
        prefs.commit()
        // setup() takes the activity through create, start and resume; commitNow then adds the
        // fragment synchronously, so requireView() works on the next lines.
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = controller.get()
        fragment = ScanFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The preview's first child is the SurfaceView. Robolectric's fake holder never creates a
        // surface by itself, so each registered callback gets surfaceCreated by hand; toList()
        // copies the callbacks so the loop does not walk the holder's own collection while they
        // run.
        val surface = fragment.requireView().findViewById<CameraSourcePreview>(R.id.camera_source_preview)
            .getChildAt(0) as SurfaceView
        shadowOf(surface).fakeSurfaceHolder.callbacks.toList().forEach { it.surfaceCreated(surface.holder) }
        // 300 ms of looper time lets the work that follows surfaceCreated run, so camera() finds
        // an open camera afterwards.
        idle(300)
    }

    /**
     * Reads the fragment's private cameraSource field by reflection. Returns null when there is no
     * source yet or the source holds no camera, which the permission test relies on before the
     * grant.
     */
    private fun camera(): Camera? {
        val field = fragment.javaClass.getDeclaredField("cameraSource").apply { isAccessible = true }
        return (field.get(fragment) as CameraSource?)?.camera
    }

    /** Back from a result screen: the camera starts again. */
    private fun returnToScan() {
        // Pause, idle and resume reproduce leaving for a result screen and coming back. The idle
        // times let the fragment's pause and resume work run, so the next scan() finds a camera
        // again.
        controller.pause()
        idle(600)
        controller.resume()
        idle(300)
    }

    /**
     * camera()!! fails at once when no camera is open. feed() stops at the first started activity
     * it can peek or after its timeout. nextStartedActivity then consumes that start so the next
     * scan waits for a new one. It returns null on a timeout, and the callers' assertions report
     * that with the code text.
     */
    private fun scan(text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE, turned: Boolean = false): Intent? {
        val camera = camera()!!
        ScanFrames.feed(camera, ScanFrames.frame(camera, text, format, turned)) {
            shadowOf(activity).peekNextStartedActivity() != null
        }
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * Waits until the list holds at least count rows; it may hold more, so callers look rows up by
     * their text rather than by position.
     */
    private fun history(count: Int): List<QrCodeFile> =
        activity.getViewModel<QrCodeViewModel>().getScannedFiles(activity).await { it.size >= count }

    /**
     * screen is the expected activity's class name without its package, and category is the
     * categoryId expected on the saved row.
     */
    private class Case(val text: String, val screen: String, val category: Int,
                       val format: BarcodeFormat = BarcodeFormat.QR_CODE)

    @Test
    fun eachKindOfCodeOpensItsResultScreenAndIsSavedToHistory() {
        /**
         * TikTok and Discord appear twice, with and without www or a scheme, so both spellings
         * must reach the same screen and category.
         */
        val cases = listOf(
            Case("MECARD:N:Doe,John;TEL:5551234;EMAIL:john@example.com;;", "ContactResultActivity", 4),
            Case("BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nORG:Acme\nTEL:5550000\nEMAIL:ann@acme.test\n" +
                "ADR:;;1 Main St;Town;;;\nURL:https://acme.test\nNOTE:Met at fair\nEND:VCARD", "MyCardResultActivity", 11),
            Case("MATMSG:TO:ann@acme.test;SUB:Hello;BODY:See you;;", "EmailResultActivity", 9),
            Case("4006381333931", "ProductResultActivityAmazon", 20, BarcodeFormat.EAN_13),
            Case("96385074", "ProductResultActivity", 20, BarcodeFormat.EAN_8),
            Case("tel:+15551234", "CellPhoneResultActivity", 5),
            Case("SMSTO:5551234:Running late", "SmsResultActivity", 10),
            Case("WIFI:S:Home;T:WPA;P:secret;;", "WifiResultActivity", 2),
            Case("geo:48.85,2.35", "GeoResultActivity", 15),
            Case("BEGIN:VEVENT\nSUMMARY:Meeting\nLOCATION:Room 1\nDTSTART:20240102T100000Z\n" +
                "DTEND:20240102T110000Z\nEND:VEVENT", "CalenderResultActivity", 13),
            Case("whatsapp://send?phone=15551234", "WhatsappResultActivity", 8),
            Case("https://www.paypal.me/ann", "PaypalResultActivity", 12),
            Case("https://youtu.be/abc", "YoutubeResultActivity", 7),
            Case("instagram://user?username=ann", "InstagramResultActivity", 14),
            Case("https://www.tiktok.com/@ann", "TicTokResultActivity", 19),
            Case("https://tiktok.com/@ann", "TicTokResultActivity", 19),
            Case("viber://add?number=15551234", "ViberResultActivity", 17),
            Case("www.discord.com/invite/abc", "DiscordResultActivity", 21),
            Case("https://discord.com/invite/abc", "DiscordResultActivity", 21),
            Case("fb://profile/1234", "FacebookResultActivity", 6),
            Case("spotify:search:Song,Artist", "SpotifyResultActivity", 18),
            Case("twitter://user?screen_name=ann", "TwitterResultActivity", 16),
            Case("https://example.com/page", "WebResultActivity", 1),
            Case("Just some words", "TextResultActivity", 3)
        )
        open()
        /**
         * After case i at least i + 1 rows exist, so history(i + 1) returns once this scan's row
         * is saved. Each row must carry the raw text, isScannedd 1 and a uri pointing at an image
         * file that is not empty.
         */
        cases.forEachIndexed { i, case ->
            if (i > 0) returnToScan()
            val intent = scan(case.text, case.format)
            // The code text is the assertion message, so a failure names the case that broke.
            assertEquals(case.text, case.screen, intent?.component?.shortClassName?.substringAfterLast('.'))
            assertNotNull(case.text, intent!!.getSerializableExtra("object"))
            val row = history(i + 1).first { it.generic_stringg == case.text }
            assertEquals(case.text, case.category, row.categoryId)
            assertEquals(1, row.isScannedd)
            assertTrue(case.text, File(Uri.parse(row.uri).path!!).length() > 0)
        }
    }

    @Test
    fun productCodesHeldLevelBeforeTheUprightPhoneAreRead() {
        open()
        // turned = true draws the code rotated as the back camera (orientation 90) sees it. Both
        // EAN-13 and UPC-A must still reach the Amazon product screen with the digits unchanged in
        // a PlainText.
        listOf("4006381333931" to BarcodeFormat.EAN_13, "036000291452" to BarcodeFormat.UPC_A).forEachIndexed { i, (number, format) ->
            if (i > 0) returnToScan()
            val intent = scan(number, format, turned = true)
            assertEquals(number, "ProductResultActivityAmazon", intent?.component?.shortClassName?.substringAfterLast('.'))
            assertEquals(number, (intent!!.getSerializableExtra("object") as PlainText).text)
        }
    }

    @Test
    fun aCardsNoteEndsAtTheEndOfItsLineOrOfItsMecardFieldAndIsItsTitleWithoutOne() {
        open()
        // A vCard's NOTE line is the note, and TITLE is used when there is none. A MECARD NOTE
        // ends at its own ';'. The Kotlin literal "\\;" is a backslash and a semicolon, which must
        // come out as a plain ';' in the stored note.
        listOf("BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nTEL:5550000\nNOTE:Met at expo\nEND:VCARD" to "Met at expo",
            "BEGIN:VCARD\nVERSION:3.0\nFN:Cy Ng\nTITLE:Engineer\nTEL:5550002\nEND:VCARD" to "Engineer",
            "MECARD:N:Ann Lee;ORG:Acme;TEL:5550000;EMAIL:ann@example.com;BDAY:;ADR:1 Main St;NOTE:Met at expo;;" to "Met at expo",
            "MECARD:N:Bo Li;ORG:Acme;TEL:5550001;EMAIL:bo@example.com;BDAY:;ADR:2 Main St;NOTE:Call after 6\\; ring twice;;" to "Call after 6; ring twice"
        ).forEachIndexed { i, (text, note) ->
            if (i > 0) returnToScan()
            val card = scan(text)!!
            assertEquals("MyCardResultActivity", card.component?.shortClassName?.substringAfterLast('.'))
            assertEquals(note, (card.getSerializableExtra("object") as Contact).notes)
        }
    }

    @Test
    fun typedValuesReachTheResultScreen() {
        open()
        // The WIFI fields S, T and P land in networkName, securityMode and password. The geo
        // coordinates stay strings, the Spotify search splits at the comma into name and artist,
        // and a TikTok URL stays whole.
        val wifi = scan("WIFI:S:Home;T:WEP;P:secret;;")!!.getSerializableExtra("object") as Wifi
        assertEquals(listOf("Home", "WEP", "secret"), listOf(wifi.networkName, wifi.securityMode, wifi.password))
        returnToScan()
        val geo = scan("geo:48.85,2.35")!!.getSerializableExtra("object") as Geo
        assertEquals(listOf("48.85", "2.35"), listOf(geo.latitude, geo.longitude))
        returnToScan()
        val spotify = scan("spotify:search:Song,Artist")!!.getSerializableExtra("object") as Spotify
        assertEquals(listOf("Song", "Artist"), listOf(spotify.name, spotify.artist))
        returnToScan()
        val tiktok = scan("https://tiktok.com/@ann")!!.getSerializableExtra("object") as PlainText
        assertEquals("https://tiktok.com/@ann", tiktok.text)
    }

    @Test
    fun vibrationAndHistoryFollowTheirSettingsWhileScanning() {
        // Sound off: Robolectric has no notification ringtone to play.
        open(settings = mapOf(R.string.key_sound to false, R.string.key_vibration to true))
        // The shadow records the duration of the latest vibrate call; the first scan must ask for
        // 200 ms.
        val device = activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        val vibrator = shadowOf(device)
        scan("first")
        assertEquals(200L, vibrator.milliseconds)
        assertEquals(1, history(1).size)

        // Both settings change while the Scan page is open.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
            .putBoolean(activity.getString(R.string.key_save_history), false)
            .putBoolean(activity.getString(R.string.key_vibration), false).commit()
        // Recording a 1 ms vibration here means a reading of 1 after the second scan proves that
        // scan did not vibrate.
        device.vibrate(1L)
        returnToScan()
        // With saving turned off the scan still opens its screen, but history must still hold only
        // the first code.
        assertEquals("TextResultActivity", scan("second")?.component?.shortClassName?.substringAfterLast('.'))
        assertEquals(1L, vibrator.milliseconds)
        assertEquals(listOf("first"), history(1).map { it.generic_stringg })
    }

    @Test
    fun flashTogglesTheTorch() {
        open()
        // Advertises torch support in the camera parameters. A first click must switch the torch
        // on and select the button, and a second must switch it off and deselect it.
        camera()!!.parameters = camera()!!.parameters.apply { set("flash-mode-values", "auto,on,off,torch") }
        val flash = fragment.requireView().findViewById<ImageView>(R.id.flash_button)
        flash.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera()!!.parameters.flashMode)
        assertTrue(flash.isSelected)
        flash.performClick()
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera()!!.parameters.flashMode)
        assertFalse(flash.isSelected)
    }

    @Test
    fun zoomFollowsTheButtons() {
        open()
        val camera = camera()!!
        // Makes zoom available with a maximum of 50. One zoom-in click must leave the seek bar at
        // 30 and the camera zoom at 15, and a zoom-out click must bring the zoom to 5.
        camera.parameters = camera.parameters.apply { set("zoom-supported", "true"); set("max-zoom", "50") }
        val view = fragment.requireView()
        view.findViewById<ImageView>(R.id.btnZoomIn).performClick()
        assertEquals(30, view.findViewById<android.widget.SeekBar>(R.id.mZoomSeekBar).progress)
        assertEquals(15, camera.parameters.zoom)
        view.findViewById<ImageView>(R.id.btnZoomout).performClick()
        assertEquals(5, camera.parameters.zoom)
    }

    @Test
    fun switchCameraOpensTheFrontThenTheBackCamera() {
        open()
        // The back camera, id 0, opens first. The button with id btnAutoFocus switches cameras:
        // first to id 1, then back to 0, and scanning must still work afterwards.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        val switch = fragment.requireView().findViewById<ImageView>(R.id.btnAutoFocus)
        switch.performClick()
        idle(100)
        assertEquals(1, ShadowCamera.getLastOpenedCameraId())
        assertNotNull(camera())
        switch.performClick()
        idle(100)
        assertEquals(0, ShadowCamera.getLastOpenedCameraId())
        assertEquals("https://example.com", scan("https://example.com")!!
            .getSerializableExtra("object").let { (it as PlainText).text })
    }

    @Test
    fun withoutCameraPermissionTheDialogAsksAndAGrantStartsTheCamera() {
        // Without the permission no camera opens, and a dialog shows the txt_enable_camera text.
        open(grantCamera = false)
        assertNull(camera())
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.txt_enable_camera), dialog.findViewById<TextView>(R.id.textView5).text)
        dialog.findViewById<android.view.View>(R.id.cv_btn_ok).performClick()
        idle(100)
        // The system prompt pauses the page while it asks; the page resumes at once after the grant.
        controller.pause()
        // The OK click must have requested CAMERA alone; the grant is then answered with that
        // request's own code.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED))
        // 600 ms after resuming gives the camera time to open, which camera() then confirms.
        controller.resume()
        idle(600)
        assertNotNull(camera())
    }
}
