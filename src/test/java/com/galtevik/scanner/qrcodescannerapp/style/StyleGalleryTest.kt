/*
 * Checks the style tab's gallery end to end. Two created codes are written with createdCode, and
 * only the one given a custom path is expected in the list. Tapping that row's style thumbnail
 * must start StylePreviewActivity with the path, and the preview must then show the 200 px image.
 * The fragment is hosted in a bare AppCompatActivity, and idleUntil polls until each list has
 * bound its first row before the test reads it.
 */
package com.galtevik.scanner.qrcodescannerapp.style

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.idleUntil
import com.galtevik.scanner.qrcodescannerapp.pager.fragment.FourthTabFragment
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import com.galtevik.scanner.qrcodescannerapp.views.activities.StylePreviewActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StyleGalleryTest {

    @Test
    fun galleryListsStyledCodesAndTappingOneOpensItsPreview() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        createdCode(activity, 1000L, "plain")
        val styled = createdCode(activity, 2000L, "styled") // stands for the saved styled PNG
        // Only the code keyed 2000 is given a custom path.
        activity.getViewModel<QrCodeViewModel>().updateCustomUri(2000L, styled.path)

        activity.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, FourthTabFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.styleCategoryList)
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }
        // A count of one shows the plain code is left out of the gallery.
        assertEquals(1, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("styled", row.findViewById<TextView>(R.id.itemTextData).text.toString())

        val styles = row.findViewById<RecyclerView>(R.id.mChildStyleList)
        idleUntil { styles.findViewHolderForAdapterPosition(0) != null }
        styles.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(StylePreviewActivity::class.java.name, intent.component!!.className)
        assertEquals(styled.path, intent.getStringExtra("IMAGE_URI"))

        val preview = Robolectric.buildActivity(StylePreviewActivity::class.java, intent).setup().get()
        val shown = preview.findViewById<ImageView>(R.id.stylePreviewImage).drawable as BitmapDrawable
        // 200 px is the width createdCode wrote, so the preview shows the file from the passed
        // path.
        assertEquals(200, shown.bitmap.width)
    }
}
