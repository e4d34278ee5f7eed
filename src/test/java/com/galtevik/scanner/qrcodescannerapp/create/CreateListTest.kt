/*
 * Hosts the create tab fragment in a bare AppCompatActivity and checks its RecyclerView: the total
 * row count, the two group headers and, for sample rows, their label and the create screen each
 * one starts when tapped.
 */
package com.galtevik.scanner.qrcodescannerapp.create

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.pager.fragment.SecondTabFragment
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.ClipboardActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.GeoLocationActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.ProductActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.createcode.YoutubeActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The create page lists both groups under their headers and opens the screen of the tapped row. */
@RunWith(RobolectricTestRunner::class)
class CreateListTest {

    @Test
    fun rowsOpenTheirCreateScreens() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so the list can be found on the very next
        // line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, SecondTabFragment()).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.rvCreateList)
        // A 20000-pixel-tall layout gives every row room, so all 24 view holders are bound.
        // findViewHolderForAdapterPosition returns null for rows that were not laid out, and the
        // !! in row would turn that into a failure.
        list.measure(0, 0); list.layout(0, 0, 1080, 20000)
        assertEquals(24, list.adapter!!.itemCount)
        fun row(p: Int) = list.findViewHolderForAdapterPosition(p)!!.itemView
        // Position 0 is the tools header and position 13 the social media header, so the first
        // group holds rows 1 to 12.
        assertEquals(activity.getString(R.string.txt_tools), row(0).findViewById<TextView>(R.id.cateName).text)
        assertEquals(activity.getString(R.string.txt_social_media), row(13).findViewById<TextView>(R.id.cateName).text)
        listOf(Triple(1, R.string.txt_clipboard, ClipboardActivity::class.java),
            Triple(10, R.string.txt_geo, GeoLocationActivity::class.java),
            Triple(12, R.string.txt_product, ProductActivity::class.java),
            Triple(15, R.string.txt_youtube, YoutubeActivity::class.java)).forEach { (p, label, cls) ->
            assertEquals(activity.getString(label), row(p).findViewById<TextView>(R.id.mName).text)
            row(p).performClick()
            assertEquals(cls.name, shadowOf(activity).nextStartedActivity.component!!.className)
        }
    }
}
