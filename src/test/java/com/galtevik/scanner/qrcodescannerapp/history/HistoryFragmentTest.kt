/*
 * Checks HistoryFragment and HistoryAdapter against rows saved through HistoryTestSupport. open()
 * hosts the fragment in a plain activity, and rows() and texts() read the list's attached children
 * as "name: data" strings. Row menus are opened through the three-dot button and driven through
 * the Robolectric popup shadow by choose(). Writes and list refreshes are asynchronous, so every
 * check polls with waitUntil. The last test uses the adapter alone with fake listeners to check
 * which item a row's menu acts on after a delete.
 */
package com.galtevik.scanner.qrcodescannerapp.history

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.adapters.HistoryAdapter
import com.galtevik.scanner.qrcodescannerapp.adapters.HistoryType
import com.galtevik.scanner.qrcodescannerapp.callback.OnPageListener
import com.galtevik.scanner.qrcodescannerapp.callback.OnTextListener
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.BarcodeTypes
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.image
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.row
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.saveRow
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.waitUntil
import com.galtevik.scanner.qrcodescannerapp.views.activities.HistoryFragment
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.TextResultActivity
import com.galtevik.scanner.qrcodescannerapp.views.activities.result.WebResultActivity
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HistoryFragmentTest {
    /**
     * JSON saved with the scanned website row and expected back as the result screen's extra.
     */
    private val webJson = "{\"text\":\"https://example.org\"}"
    private val textJson = "{\"text\":\"made here\"}"
    /**
     * Ids of the scanned row (date 1000) and the created row (date 2000).
     */
    private var scannedId = 0
    private var createdId = 0

    @Before
    fun saveCodes() {
        scannedId = saveRow(1, "Website", "https://example.org", webJson, 1, 1000L)
        createdId = saveRow(3, "Text", "made here", textJson, 0, 2000L)
    }

    /** The history page as the home pager shows it: the fragment in a running activity. */
    private fun open(): Activity {
        // A plain activity with the fragment committed immediately, so its views exist when this
        // returns.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, HistoryFragment()).commitNow()
        return activity
    }

    /**
     * Reads only attached children, which for one or two rows is the whole list.
     */
    private fun rows(activity: Activity): List<View> {
        val list = activity.findViewById<RecyclerView>(R.id.historyRecyclerView)!!
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun texts(activity: Activity) = rows(activity).map {
        it.findViewById<TextView>(R.id.txtItemName)!!.text.toString() + ": " + it.findViewById<TextView>(R.id.itemTextData)!!.text
    }

    private fun menu(row: View): PopupMenu {
        row.findViewById<View>(R.id.threeDotMenu)!!.performClick()
        return ShadowPopupMenu.getLatestPopupMenu()
    }

    /**
     * Fails if the item is hidden, then calls the menu's click listener directly with it.
     */
    private fun PopupMenu.choose(item: Int) {
        assertTrue(menu.findItem(item).isVisible)
        shadowOf(this).onMenuItemClickListener.onMenuItemClick(menu.findItem(item))
    }

    @Test
    fun scannedAndCreatedCodesShowInTheirListsWithTypeIcon() {
        val activity = open()
        // The scanned tab is shown first and lists only the flag-1 row.
        waitUntil("scanned list") { texts(activity) == listOf("Website: https://example.org") }
        activity.findViewById<View>(R.id.historyTabCreated)!!.performClick()
        waitUntil("created list") { texts(activity) == listOf("Text: made here") }
        // The type icon is loaded after the text, so it gets its own wait.
        waitUntil("type icon") { rows(activity)[0].findViewById<ImageView>(R.id.CategoryItemIcon)!!.drawable != null }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun rowShowsItsSavedCodeImage() {
        // A solid black PNG is written to the scanned row's image file, so a black top-left pixel
        // proves the thumbnail came from that file.
        val png = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLACK) }
        image(1000L).outputStream().use { png.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = open()
        waitUntil("thumbnail") {
            val shown = rows(activity).firstOrNull()?.findViewById<ImageView>(R.id.itemIcon)?.drawable
            shown is BitmapDrawable && shown.bitmap.getPixel(0, 0) == Color.BLACK
        }
    }

    @Test
    fun tappingARowOpensTheResultScreenOfItsTypeWithItsDataAndDate() {
        val activity = open()
        waitUntil("scanned list") { rows(activity).size == 1 }
        // The website row opens WebResultActivity with its JSON under "StringData" and
        // "HistoryFragment" under "From".
        rows(activity)[0].performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebResultActivity::class.java.name, web.component!!.className)
        assertEquals(webJson, web.getStringExtra("StringData"))
        assertEquals("HistoryFragment", web.getStringExtra("From"))
        // Tapping a row also leaves its date, here 1000, in BarcodeTypes.
        assertEquals(1000L, BarcodeTypes.getDateModified())

        activity.findViewById<View>(R.id.historyTabCreated)!!.performClick()
        waitUntil("created list") { texts(activity) == listOf("Text: made here") }
        rows(activity)[0].performClick()
        val text = shadowOf(activity).nextStartedActivity
        assertEquals(TextResultActivity::class.java.name, text.component!!.className)
        // The created text row passes its JSON under "object" instead, and its date 2000.
        assertEquals(textJson, text.getStringExtra("object"))
        assertEquals(2000L, BarcodeTypes.getDateModified())
    }

    @Test
    fun rowMenuBookmarksThenUnbookmarksFromTheBookmarksList() {
        val activity = open()
        waitUntil("scanned list") { rows(activity).size == 1 }
        val popup = menu(rows(activity)[0])
        // On the scanned list, "remove from bookmarks" is hidden before the row is marked.
        assertFalse(popup.menu.findItem(R.id.menuItemRemoveFromBookmark).isVisible)
        popup.choose(R.id.menuItemAddToBookmark)
        waitUntil("bookmarked") { row(scannedId)!!.isBookmark == 1 }

        activity.findViewById<View>(R.id.historyTabBookmarks)!!.performClick()
        // the bookmarks list offers only removal
        waitUntil("bookmarks list") {
            // Menus are opened on each poll until the bookmarks list shows the row with delete
            // hidden.
            texts(activity) == listOf("Website: https://example.org") && !menu(rows(activity)[0]).menu.findItem(R.id.menuItemDelete).isVisible
        }
        val bookmarkMenu = menu(rows(activity)[0])
        bookmarkMenu.choose(R.id.menuItemRemoveFromBookmark)
        waitUntil("unbookmarked") { row(scannedId)!!.isBookmark == 0 }
        waitUntil("bookmarks list emptied") { rows(activity).isEmpty() }
        // Once the last bookmark is removed, the empty-state text is shown.
        assertTrue(activity.findViewById<View>(R.id.historyEmptyText)!!.isShown)
    }

    @Test
    fun addingARowThatIsAlreadyBookmarkedShowsTheToast() {
        val activity = open()
        waitUntil("scanned list") { rows(activity).size == 1 }
        val popup = menu(rows(activity)[0])
        popup.choose(R.id.menuItemAddToBookmark)
        // Waits until a freshly opened menu offers removal, meaning the list has picked up the
        // bookmark.
        waitUntil("list shows the bookmark") { menu(rows(activity)[0]).menu.findItem(R.id.menuItemRemoveFromBookmark).isVisible }
        // Choosing add again on the first popup, opened before the bookmark, brings up the toast.
        popup.choose(R.id.menuItemAddToBookmark)
        assertEquals("Already added to bookmarks", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun rowMenuDeletesTheRowAndItsImageFile() {
        val activity = open()
        waitUntil("scanned list") { rows(activity).size == 1 }
        menu(rows(activity)[0]).choose(R.id.menuItemDelete)
        waitUntil("row deleted") { row(scannedId) == null }
        // Deleting removes the row and the image file keyed by its date, while the created row
        // stays.
        assertFalse(image(1000L).exists())
        assertNotNull(row(createdId))
        waitUntil("list emptied") { rows(activity).isEmpty() }
    }

    @Test
    fun afterADeleteTheNextRowsMenuActsOnItsOwnItem() {
        // The adapter is set up directly, without the fragment or database.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        val files = (1..3).map { id ->
            QrCodeFile(3, "file:/none/$id.png", "", "{}", "code $id", "Text", 1, id.toLong(), 0).apply { setIndex(id) }
        }
        val deleted = mutableListOf<Int>()
        // Bookmark callbacks that do nothing.
        val noBookmarks = object : OnPageListener {
            override fun onPageRemoved(id: Int) {}
            override fun onPageSelected(id: Int) {}
        }
        val adapter = HistoryAdapter()
        // The text listener records every id it is called with, which is how deletes are observed.
        adapter.setup(activity, ArrayList(files), OnTextListener { id, _, _ -> deleted += id }, noBookmarks, HistoryType.ScanHistory)
        list.adapter = adapter
        waitUntil("rows shown") { list.childCount == 3 }
        // Deleting row 0 (id 1) shifts id 2 into the first position.
        menu(list.getChildAt(0)).choose(R.id.menuItemDelete)
        waitUntil("row removed") { list.childCount == 2 }
        menu(list.getChildAt(0)).choose(R.id.menuItemDelete)
        // The second delete reports 2, so the menu acts on the item now shown at that position,
        // not on the deleted one.
        assertEquals(listOf(1, 2), deleted)
    }
}
