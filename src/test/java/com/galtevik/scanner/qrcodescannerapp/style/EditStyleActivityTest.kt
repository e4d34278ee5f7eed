/*
 * Tests the style editor as a create screen opens it. setUp starts the generated-code screen with
 * the text "styled", clicks its edit button, builds the editor from the intent that click started,
 * and keeps the editor and its MyCustomView preview. tab() and pick() click a tab or a list row
 * and drain the main looper, previewSize() forces a measure and layout, and colours() reduces a
 * bitmap to its non-white pixel values. The tests cover recolouring and reset, logo and background
 * drawing, saving a styled PNG onto the history row, and the unsaved-changes dialog.
 * createdCode(), also used by the gallery test, writes a plain code PNG and its history row
 * directly.
 */
package com.galtevik.scanner.qrcodescannerapp.style

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.drawToBitmap
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.await
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.idleUntil
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.EditStyleActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.MyCustomView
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** A plain black-on-white QR code PNG, as the create screens save it, and its history row. */
fun createdCode(activity: AppCompatActivity, key: Long, text: String): File {
    // Returns a 200 by 200 BitMatrix in which true marks a dark cell.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200)
    val bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
    // matrix[x, y] is the BitMatrix get operator. All 40,000 pixels are painted pure black or
    // white, so colours() of this PNG is exactly {BLACK}.
    for (x in 0 until 200) for (y in 0 until 200) bmp.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
    // The text is the file name, so a second code with the same text writes over the same file;
    // mkdirs builds the folder tree on first use.
    val file = File(activity.filesDir, "QrCodeScannerApp/CreatedQrCode/$text.png").apply { parentFile!!.mkdirs() }
    file.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    // key goes in as the row's last argument; StyleGalleryTest later passes the same key to
    // updateCustomUri to attach a styled path.
    activity.getViewModel<QrCodeViewModel>()
        .insertFile(activity, QrCodeFile(3, file.path, "", "{\"text\":\"$text\"}", text, "Text", 0, key))
    return file
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EditStyleActivityTest {
    private lateinit var activity: EditStyleActivity
    private lateinit var preview: MyCustomView

    @Before
    fun setUp() {
        // As a create screen opens it: the generated screen saves the code and its history row.
        val app = RuntimeEnvironment.getApplication()
        val generated = Robolectric.buildActivity(GeneratedQrCodeActivity::class.java,
            Intent(app, GeneratedQrCodeActivity::class.java).putExtra("mActivityName", app.getString(R.string.txt_text))
                .putExtra("StringData", "styled")).setup().get()
        // The editor is built from the intent this click started, so it gets whatever extras the
        // generated screen passes rather than hand-made ones.
        generated.findViewById<View>(R.id.btnEditStyle).performClick()
        val intent = shadowOf(generated).nextStartedActivity
        activity = Robolectric.buildActivity(EditStyleActivity::class.java, intent).setup().get()
        preview = activity.findViewById(R.id.mPreviewImageToEdit)
        preview.drawToBitmap() // the first frame
    }

    private fun tab(id: Int) {
        activity.findViewById<View>(id).performClick()
        // Idling lets the updates the click posted reach the preview before the test reads it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pick(listId: Int, position: Int) {
        val list = activity.findViewById<ViewGroup>(listId)
        // A RecyclerView row is reached by adapter position, and the !! fails if that row is not
        // laid out; other groups are indexed by child order.
        if (list is RecyclerView) list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        else list.getChildAt(position).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Lays the preview out at size x size px, as a screen of that density would. */
    private fun previewSize(size: Int) {
        // New layout params alone would wait for a layout pass; measuring EXACTLY and laying out
        // here applies the size at once.
        preview.layoutParams = preview.layoutParams.apply { width = size; height = size }
        val spec = View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY)
        preview.measure(spec, spec)
        preview.layout(0, 0, size, size)
    }

    /**
     * getPixels fills one int per pixel, row by row, with the bitmap width as stride. Dropping
     * white leaves the set of code colours, for example {BLACK} for a plain code.
     */
    private fun colours(b: Bitmap) = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        .filter { it != Color.WHITE }.toSet()

    @Test
    fun colourRecoloursTheCodeAndGradientShadesItTopToBottom() {
        val pager = activity.findViewById<View>(R.id.editFragmentPager)
        // The options pager stays hidden until the colour tab is chosen.
        assertEquals(View.GONE, pager.visibility)
        tab(R.id.constraintLayout)
        assertEquals(View.VISIBLE, pager.visibility)

        pick(R.id.styleSolidColorList, 1)
        // Exactly one colour is expected: the solid fill must leave no blended edge pixels.
        assertEquals(setOf(Color.parseColor("#D32F2F")), colours(preview.bitmap))

        pick(R.id.styleGradientList, 1) // red to blue
        val b = preview.bitmap
        // top scans the rows of the top third, left to right, for the first non-white pixel;
        // bottom scans from the last row up to the two-thirds line. For a 200 px bitmap that is
        // rows 0 to 65 and rows 199 down to 133.
        val top = (0 until b.height / 3).flatMap { y -> (0 until b.width).map { b.getPixel(it, y) } }.first { it != Color.WHITE }
        val bottom = (b.height - 1 downTo b.height * 2 / 3).flatMap { y -> (0 until b.width).map { b.getPixel(it, y) } }.first { it != Color.WHITE }
        assertTrue(Color.red(top) > Color.blue(top))
        assertTrue(Color.blue(bottom) > Color.red(bottom))

        tab(R.id.constraintLayout2) // default restores the plain black code
        assertEquals(View.GONE, pager.visibility)
        val restored = colours(preview.drawToBitmap())
        assertTrue(Color.BLACK in restored)
        // No pixel may lean red or blue by more than 40 over another channel: a pixel of (211, 47,
        // 47) would fail, since 211 > 47 + 40.
        assertFalse(restored.any { Color.red(it) > Color.green(it) + 40 || Color.blue(it) > Color.red(it) + 40 })

        // A preview as big as the kept 512 px code draws that code itself: recolouring after the
        // reset works on the preview's own copy, and a second reset still shows the black code.
        previewSize(512)
        // Draws once at the new size before recolouring.
        preview.drawToBitmap()
        tab(R.id.constraintLayout)
        pick(R.id.styleSolidColorList, 1)
        assertEquals(setOf(Color.parseColor("#D32F2F")), colours(preview.bitmap))
        tab(R.id.constraintLayout2)
        assertTrue(Color.BLACK in colours(preview.drawToBitmap()))
    }

    @Test
    fun logoIsDrawnInTheMiddleAndBackgroundAroundEachRemovedByPositionZero() {
        val red = Color.parseColor("#E53935")
        val orange = Color.parseColor("#FB8C00")
        tab(R.id.constraintLayout3)
        pick(R.id.styleLogoList, 1)
        var shot = preview.drawToBitmap()
        assertEquals(red, shot.getPixel(shot.width / 2, shot.height / 2))
        pick(R.id.styleLogoList, 0)
        shot = preview.drawToBitmap()
        // Position zero removes the logo, so the centre no longer shows its colour.
        assertTrue(shot.getPixel(shot.width / 2, shot.height / 2) != red)

        tab(R.id.constraintLayout4)
        pick(R.id.styleBackgroundList, 1)
        shot = preview.drawToBitmap()
        // Pixel (2, 2) lies in the corner, outside the code, where the background shows.
        assertEquals(orange, shot.getPixel(2, 2))
        assertTrue(Color.BLACK in colours(shot)) // the code still shows inside the frame
        pick(R.id.styleBackgroundList, 0)
        shot = preview.drawToBitmap()
        assertEquals(Color.WHITE, shot.getPixel(2, 2))

        // Under 100 px the logo still takes 15% of the code; a view with no code yet draws no logo.
        previewSize(90)
        tab(R.id.constraintLayout3)
        pick(R.id.styleLogoList, 1)
        // (45, 45) is the centre of the 90 px preview.
        assertEquals(red, preview.drawToBitmap().getPixel(45, 45))
        // This view is given only a logo, never a code, so its centre stays white.
        val bare = MyCustomView(activity).apply { setLogo(shot); layout(0, 0, 90, 90) }
        assertEquals(Color.WHITE, bare.drawToBitmap().getPixel(45, 45))
    }

    @Test
    fun saveWritesTheStyledPngAndAttachesItToTheHistoryRow() {
        tab(R.id.constraintLayout)
        pick(R.id.styleSolidColorList, 2)
        // Saving should show a toast, finish with RESULT_OK and write the PNG; each is checked
        // below.
        activity.findViewById<View>(R.id.layoutSave).performClick()
        assertEquals("QR created successfully", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val saved = File(activity.filesDir, "QrCodeScannerApp/MyCustomQrCode/qr_image_.png")
        // The predicate lets the read go on once the created list holds one row with a non-empty
        // customUri; single() then fails on zero or several rows.
        val row = activity.getViewModel<QrCodeViewModel>().getCreatedFiles(activity)
            .await { it.singleOrNull()?.customUri?.isNotEmpty() == true }.single()
        assertEquals(saved.path, row.customUri)
        val png = saved.inputStream().use { android.graphics.BitmapFactory.decodeStream(it) }
        // The saved PNG is 512 px wide whatever size the preview had.
        assertEquals(512, png.width)
        assertTrue(Color.parseColor("#1976D2") in colours(png))
    }

    @Test
    fun backAsksBeforeLeavingUnsaved() {
        activity.onBackPressed()
        var dialog = ShadowDialog.getLatestDialog()
        assertEquals("Your style is not saved. Leave anyway?", dialog.findViewById<android.widget.TextView>(R.id.textView25).text)
        // Cancel only dismisses the dialog; the editor stays open.
        dialog.findViewById<View>(R.id.btnCancel).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)

        activity.onBackPressed()
        dialog = ShadowDialog.getLatestDialog()
        // Confirming leaves the editor without saving.
        dialog.findViewById<View>(R.id.btnConfirmDelete).performClick()
        assertTrue(activity.isFinishing)
    }
}
