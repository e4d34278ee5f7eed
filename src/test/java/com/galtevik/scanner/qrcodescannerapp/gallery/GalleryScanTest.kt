/*
 * Drives scanning from the gallery end to end inside Robolectric. A fake media-store provider
 * serves rows from the companion list, whose entries point at PNG files written by image(). pick()
 * opens PickerActivity, taps an album and then its single image, and returns the result intent
 * holding the image path. crop() opens QrCodeCropActivity on that path, and scan() taps its scan
 * button and polls until a result screen starts or a dialog shows. The tests then check the
 * started screen, the history rows and the dialog buttons, as well as the storage-permission path
 * from the scan page.
 */
package com.galtevik.scanner.qrcodescannerapp.gallery

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.await
import com.galtevik.scanner.qrcodescannerapp.create.create
import com.galtevik.scanner.qrcodescannerapp.create.type
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo.Contact
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.galtevik.scanner.qrcodescannerapp.gallery.view.PickerActivity
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.waitUntil
import com.galtevik.scanner.qrcodescannerapp.scanner.fragment.ScanFragment
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.HistoryFragment
import com.galtevik.scanner.qrcodescannerapp.views.activities.HomeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.QrCodeCropActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.ContactActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.MyCardActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Scan from gallery: two images in the media store (a QR code and a blank one, made
 * here) are picked through PickerActivity, whose path opens QrCodeCropActivity; a scan reaches the
 * result screen and history, or the no-code dialog; the Contact form's own code and a vCard read
 * back as contacts.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GalleryScanTest {
    /**
     * Application used for files, strings and intents in every test.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Paths of the QR image and the blank image written in setUp.
     */
    private lateinit var qrPath: String
    private lateinit var blankPath: String

    /** The device's media store: one row per image file. */
    class MediaStoreProvider : ContentProvider() {
        /**
         * query() answers every uri with the companion rows; each row's values are added in order,
         * so they must line up with the columns the caller projects, and a null projection throws.
         */
        override fun onCreate() = true
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
            MatrixCursor(p!!).apply { rows.forEach { addRow(it) } }
        /**
         * The writing methods return null or 0, so only reads do anything.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    }

    /** An image file under DCIM holding the QR code of text, or a blank image for null. */
    private fun image(name: String, text: String?): String {
        // Null text gives a null matrix, so the loop below paints every pixel white.
        val matrix = text?.let { QRCodeWriter().encode(it, BarcodeFormat.QR_CODE, 400, 400) }
        val qr = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)
        // Each of the 400×400 pixels is black where the matrix bit is set and white otherwise.
        for (x in 0 until 400) for (y in 0 until 400) qr.setPixel(x, y, if (matrix?.get(x, y) == true) Color.BLACK else Color.WHITE)
        val dir = File(app.cacheDir, "DCIM").apply { mkdirs() }
        // The bitmap is saved as PNG at full quality under cacheDir/DCIM, and the file's path is
        // returned.
        return File(dir, "$name.png").apply { outputStream().use { qr.compress(Bitmap.CompressFormat.PNG, 100, it) } }.path
    }

    @Before
    fun setUp() {
        qrPath = image("qr", "hello gallery")
        blankPath = image("blank", null)
        // Each row is path, numeric id and album name; the QR image is album 0 and the blank one
        // album 1.
        rows = listOf(arrayOf(qrPath, 1, "Camera"), arrayOf(blankPath, 2, "Screenshots"))
        // Registers the provider under the media store's authority so the picker's queries reach
        // it.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
    }

    /**
     * Runs tasks queued on the main looper, which the picker and crop screens post their UI work
     * to.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun RecyclerView.clickRow(position: Int): View {
        // The list is measured at a fixed 480×800 and laid out so it has view holders; without
        // layout, findViewHolderForAdapterPosition would give null and the !! would throw.
        measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        layout(0, 0, 480, 800)
        val row = findViewHolderForAdapterPosition(position)!!.itemView
        row.performClick()
        idle()
        return row
    }

    /** Opens the album at albumRow in the picker, picks its only image and returns the picker's answer. */
    private fun pick(albumRow: Int): Intent {
        // A limit of 1 means the first image tapped completes the pick and finishes the picker.
        val picker = Robolectric.buildActivity(PickerActivity::class.java,
            Intent(app, PickerActivity::class.java).putExtra("IMAGES_LIMIT", 1).putExtra("REQUEST_RESULT_CODE", 1230))
            .setup().get()
        idle()
        val album = picker.findViewById<RecyclerView>(R.id.albumList).clickRow(albumRow)
        // The album row shows the name from the third field of the matching media row, and a count
        // of "1" because each album has one image.
        assertEquals(rows[albumRow][2], album.findViewById<TextView>(R.id.albumtitle).text)
        assertEquals("1", album.findViewById<TextView>(R.id.photoscount).text)
        val grid = picker.findViewById<RecyclerView>(R.id.imageGrid)
        assertEquals(View.VISIBLE, grid.visibility)
        grid.clickRow(0)
        // After the single allowed pick, the picker is finishing with RESULT_OK.
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        return shadowOf(picker).resultIntent
    }

    @Test
    fun pickerListsTheAlbumsAndAnswersWithThePickedImagesPath() {
        assertEquals(qrPath, pick(0).getStringExtra("EXTRA_URI"))
        assertEquals(blankPath, pick(1).getStringExtra("EXTRA_URI"))
        // A long album list flung down and back before the covers have loaded.
        rows = (1..40).map { arrayOf<Any>(qrPath, it, "Album $it") }
        val picker = Robolectric.buildActivity(PickerActivity::class.java,
            Intent(app, PickerActivity::class.java).putExtra("IMAGES_LIMIT", 1).putExtra("REQUEST_RESULT_CODE", 1230))
            .setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.albumList)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        // Scrolling 4000 down and back recycles the top rows before their covers have loaded.
        list.scrollBy(0, 4000)
        list.scrollBy(0, -4000)
        // The sleep gives background cover loads time to post their results; idle then applies
        // them.
        Thread.sleep(300)
        idle()
        // Row 0 must still show its own title, not one left over from a recycled row.
        assertEquals("Album 1", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.albumtitle).text)
    }

    /** The crop screen for the picked image, laid out as on screen. */
    private fun crop(path: String): AppCompatActivity {
        // EXTRA_URI carries the file path exactly as the picker returned it.
        val activity = Robolectric.buildActivity(QrCodeCropActivity::class.java,
            Intent(app, QrCodeCropActivity::class.java).putExtra("EXTRA_URI", path)).setup().get()
        idle()
        return activity
    }

    /**
     * Taps scan, then polls done() every 10 ms, idling the looper each time, for at most 10
     * seconds; it returns on timeout without failing, leaving that to the caller's assertions.
     */
    private fun scan(activity: Activity, done: () -> Boolean) {
        activity.findViewById<View>(R.id.scanImage).performClick()
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * Waits until scanned history holds at least count rows; a count of 0 is met at once.
     */
    private fun history(activity: AppCompatActivity, count: Int): List<QrCodeFile> =
        activity.getViewModel<QrCodeViewModel>().getScannedFiles(activity).await { it.size >= count }

    @Test
    fun aPickedQrImageIsScannedSavedAndShownAndTheCropScreenClosesAfter() {
        val activity = crop(pick(0).getStringExtra("EXTRA_URI")!!)
        // Done once the crop screen has queued an activity start, the result screen.
        scan(activity) { shadowOf(activity).peekNextStartedActivity() != null }
        val result = shadowOf(activity).nextStartedActivity
        assertEquals("TextResultActivity", result.component!!.className.substringAfterLast('.'))
        assertEquals("hello gallery", (result.getSerializableExtra("object") as PlainText).text)
        val row = history(activity, 1).single()
        // The saved row is category 3 with the decoded text.
        assertEquals(3 to "hello gallery", row.categoryId to row.generic_stringg)
        assertFalse(activity.isFinishing)
        // Answering the result screen with a cancel closes the crop screen too.
        shadowOf(activity).receiveResult(result, Activity.RESULT_CANCELED, null)
        assertTrue(activity.isFinishing)
    }

    /** Geo and Discord codes keep their type from the crop screen into history. */
    @Test
    fun pickedGeoAndDiscordCodesOpenTheirScreensAndHistoryReopensThemAsGeoAndDiscord() {
        // The companion rows are replaced before picking, so the provider serves these two images
        // instead.
        rows = listOf(arrayOf(image("geo", "geo:48.85,2.35"), 1, "Camera"),
            arrayOf(image("discord", "https://discord.com/invite/abc"), 2, "Screenshots"))
        for ((album, screen) in listOf("GeoResultActivity", "DiscordResultActivity").withIndex()) {
            val activity = crop(pick(album).getStringExtra("EXTRA_URI")!!)
            scan(activity) { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(screen, shadowOf(activity).nextStartedActivity.component!!.className.substringAfterLast('.'))
            // Each loop adds one scanned row, so the wait expects 1, then 2.
            history(activity, album + 1)
        }
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, HistoryFragment()).commitNow()
        val list = host.findViewById<RecyclerView>(R.id.historyRecyclerView)
        // The fragment loads history asynchronously; this waits until both rows are in the
        // adapter.
        waitUntil("history rows") { list.adapter?.itemCount == 2 }
        // Taps each history row and pairs its label with the screen it starts.
        val reopened = (0..1).map {
            val label = list.clickRow(it).findViewById<TextView>(R.id.txtItemName).text.toString()
            label to shadowOf(host).nextStartedActivity.component!!.className.substringAfterLast('.')
        }
        // Compared as sets, since the order of the two history rows is not asserted.
        assertEquals(setOf(app.getString(R.string.txt_geo) to "GeoResultActivity",
            app.getString(R.string.txt_discord) to "DiscordResultActivity"), reopened.toSet())
    }

    @Test
    fun contactCodesReadBackToTheirResultScreens() {
        create(ContactActivity::class.java, R.id.btnGenerate, 4) {
            type(R.id.edtName, "Omar Perez"); type(R.id.edtPhone, "+1 555 0100"); type(R.id.edtEmail, "ana@example.com")
        }
        // Lists the PNGs saved for created codes; the set difference below isolates the file
        // written by the second form.
        fun createdCodes() = File(app.filesDir, "QrCodeScannerApp/CreatedQrCode").listFiles()!!.toSet()
        val made = createdCodes().single()
        create(MyCardActivity::class.java, R.id.btnGenerate, 11) {
            type(R.id.edtName, "Bo Li"); type(R.id.edtPhone, "5550001"); type(R.id.edtEmail, "bo@example.com")
            type(R.id.edtAddress, "2 Main St"); type(R.id.edtOrganization, "Acme"); type(R.id.edtNotes, "Call after 6; ring twice")
        }
        val myCard = (createdCodes() - made).single()
        val card = image("card", "BEGIN:VCARD\nVERSION:3.0\nFN:Ann Lee\nNOTE:Met at expo\nEND:VCARD")
        val titled = image("titled", "BEGIN:VCARD\nVERSION:3.0\nFN:Cy Ng\nTITLE:Engineer\nEND:VCARD")
        // Four albums: the Contact form's code, a vCard with NOTE, the card form's code, and a
        // vCard with TITLE.
        rows = listOf(arrayOf(made.path, 1, "Camera"), arrayOf(card, 2, "Screenshots"), arrayOf(myCard.path, 3, "Downloads"),
            arrayOf(titled, 4, "Pictures"))
        fun scanned(albumRow: Int): Pair<String?, Contact?> {
            val activity = crop(pick(albumRow).getStringExtra("EXTRA_URI")!!)
            // Clears any starts already queued, so only the one made by this scan is read.
            shadowOf(activity).clearNextStartedActivities()
            scan(activity) { shadowOf(activity).peekNextStartedActivity() != null }
            val result = shadowOf(activity).nextStartedActivity
            // Gives the started screen's simple class name and its Contact extra; either is null
            // if nothing started.
            return result?.component?.className?.substringAfterLast('.') to result?.getSerializableExtra("object") as Contact?
        }
        // The Contact form's code opens the contact screen, while each vCard and the card form's
        // code open the card screen.
        assertEquals("ContactResultActivity" to "+1 555 0100", scanned(0).let { it.first to it.second?.phoneNumberOfPerson })
        assertEquals("MyCardResultActivity" to "Met at expo", scanned(1).let { it.first to it.second?.notes })
        assertEquals("MyCardResultActivity" to "Call after 6; ring twice", scanned(2).let { it.first to it.second?.notes })
        // A vCard TITLE is expected in the notes field, the same field a NOTE fills.
        assertEquals("MyCardResultActivity" to "Engineer", scanned(3).let { it.first to it.second?.notes })
    }

    @Test
    fun aBlankImageShowsTheNoCodeDialogWhoseButtonsRetryAndSendFeedback() {
        val activity = crop(pick(1).getStringExtra("EXTRA_URI")!!)
        // The latest dialog shown anywhere, or null if none has been.
        fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog?
        scan(activity) { dialog()?.isShowing == true }
        // Retry closes the dialog; scanning again brings it back.
        dialog()!!.findViewById<View>(R.id.btnRetry).performClick()
        assertFalse(dialog()!!.isShowing)
        scan(activity) { dialog()?.isShowing == true }
        dialog()!!.findViewById<View>(R.id.btnFeedback).performClick()
        assertFalse(dialog()!!.isShowing)
        val mail = shadowOf(activity).nextStartedActivity
        // Feedback closes the dialog and starts a SENDTO intent whose data is the bare "mailto:"
        // scheme.
        assertEquals(Intent.ACTION_SENDTO to "mailto:", mail.action to mail.dataString)
        // A failed scan adds no history row.
        assertTrue(history(activity, 0).isEmpty())
        activity.findViewById<View>(R.id.cancelImage).performClick()
        assertTrue(activity.isFinishing)
    }

    /** Without storage permission the button asks in the app; the grant opens the picker. */
    @Test
    fun theScanPagesGalleryButtonAsksForStorageThenOpensThePickerWhosePickOpensTheCropScreen() {
        // The full home screen, so the scan page lives inside a child fragment of one of its
        // fragments.
        val host = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        // ScanFragment is searched in the child fragment managers of the top-level fragments.
        val fragment = host.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .first { it is ScanFragment }
        fragment.requireView().findViewById<View>(R.id.btnGallery).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The button first shows the app's own permission dialog, whose text is checked before its
        // OK is tapped.
        assertEquals(app.getString(R.string.txt_allow_permission), dialog.findViewById<TextView>(R.id.tv_per_ok).text)
        dialog.findViewById<View>(R.id.cv_btn_ok).performClick()
        idle()
        // The system grants what is asked for and the manifest requests.
        val request = shadowOf(host).lastRequestedPermission
        val asked = request.requestedPermissions
        // Both storage permissions are requested, read first.
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), asked.toList())
        val declared = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PERMISSIONS).requestedPermissions!!
        // Only permissions the manifest declares are granted, and the result array below reports
        // the others as denied.
        asked.filter { it in declared }.forEach { shadowOf(app).grantPermissions(it) }
        host.onRequestPermissionsResult(request.requestCode, asked, IntArray(asked.size) {
            if (asked[it] in declared) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        idle()
        val forPicker = shadowOf(host).nextStartedActivityForResult
        assertEquals(PickerActivity::class.java.name, forPicker.intent.component!!.className)
        // Feeding back the picker's result for the QR album makes the host start the crop screen
        // on that path.
        shadowOf(host).receiveResult(forPicker.intent, Activity.RESULT_OK, pick(0))
        val crop = shadowOf(host).nextStartedActivity
        assertEquals(QrCodeCropActivity::class.java.name to qrPath, crop.component!!.className to crop.getStringExtra("EXTRA_URI"))
    }

    companion object {
        /**
         * Rows served by MediaStoreProvider; it is static because Robolectric creates the
         * provider, and tests replace it before picking.
         */
        var rows: List<Array<Any>> = emptyList()
    }
}
