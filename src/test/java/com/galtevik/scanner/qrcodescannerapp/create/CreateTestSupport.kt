package com.galtevik.scanner.qrcodescannerapp.create

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import android.widget.EditText
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.database.MyAppDataBase
import com.galtevik.scanner.qrcodescannerapp.views.activities.GeneratedQrCodeActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.client.result.ParsedResult
import com.google.zxing.client.result.ResultParser
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Shared steps of the create-form tests: fill a form, generate, decode the code, read history. */
internal class Created(val payload: String, val parsed: ParsedResult) {
    val type get() = parsed.type
}

/** Taps generate on each empty form (class, button, toast): its toast shows and no code is made. */
internal fun assertEmptyFormsCreateNothing(forms: List<Triple<Class<out Activity>, Int, Int>>) {
    val context = RuntimeEnvironment.getApplication()
    for ((cls, generate, toast) in forms) {
        val form = Robolectric.buildActivity(cls).setup().get()
        form.findViewById<View>(generate).performClick()
        assertNull(cls.simpleName, shadowOf(form).nextStartedActivity)
        assertEquals(cls.simpleName, context.getString(toast), ShadowToast.getTextOfLatestToast())
    }
    assertNull(File(context.filesDir, "QrCodeScannerApp/CreatedQrCode").listFiles())
}

/**
 * Fills the form, taps generate and runs the generated screen; checks that the form closes on its
 * RESULT_OK, that the saved PNG decodes to the payload and that the history row keyed by
 * BarcodeTypes.dateAdded is a created row of the given category.
 */
internal fun <T : Activity> create(cls: Class<T>, generate: Int, category: Int, fill: T.() -> Unit): Created {
    val form = Robolectric.buildActivity(cls).setup().get()
    form.fill()
    form.findViewById<View>(generate).performClick()
    val started = shadowOf(form).nextStartedActivityForResult
    assertEquals(GeneratedQrCodeActivity::class.java.name, started.intent.component!!.className)
    assertEquals(BarcodeTypes.getRequestCode(), started.requestCode)

    val generated = Robolectric.buildActivity(GeneratedQrCodeActivity::class.java, started.intent).setup().get()
    assertEquals(Activity.RESULT_OK, shadowOf(generated).resultCode)
    shadowOf(form).receiveResult(started.intent, Activity.RESULT_OK, Intent())
    assertTrue(form.isFinishing)

    val dir = File(generated.filesDir, "QrCodeScannerApp/CreatedQrCode")
    val png = dir.listFiles()!!.maxByOrNull { it.lastModified() }!!
    val bytes = png.readBytes()
    val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    val pixels = IntArray(bitmap.width * bitmap.height)
    bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    val result = MultiFormatReader().decode(
        BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))),
        mapOf(DecodeHintType.TRY_HARDER to true)
    )
    assertEquals(started.intent.getStringExtra("StringData"), result.text)
    assertEquals(listOf(category.toLong(), 0L), historyRow(BarcodeTypes.helper.dateAdded))
    return Created(result.text, ResultParser.parseResult(result))
}

/** categoryId and isScannedd of the row with this date, once the background insert is done. */
private fun historyRow(dateTimee: Long): List<Long> {
    val db = MyAppDataBase.getInstance()!!.openHelper.readableDatabase
    repeat(150) {
        db.query("SELECT categoryId, isScannedd FROM QrCodeFile WHERE dateTimee = ?", arrayOf<Any>(dateTimee)).use {
            if (it.moveToFirst()) return listOf(it.getLong(0), it.getLong(1))
        }
        Thread.sleep(20)
    }
    throw AssertionError("no history row for $dateTimee")
}

internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
