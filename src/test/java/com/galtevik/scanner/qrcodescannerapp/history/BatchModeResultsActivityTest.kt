/*
 * Checks the batch-results screen against rows saved through HistoryTestSupport. saveCodes stores
 * two scanned rows and one created row, and start() opens the screen and waits until it lists
 * exactly the two scanned ones. rowButton locates a row by its text and returns one of its
 * buttons, whose writes the tests await with waitUntil through row(). The last test checks that
 * both ways of leaving return RESULT_OK with 220.
 */
package com.galtevik.scanner.qrcodescannerapp.history

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.image
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.row
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.saveRow
import com.galtevik.scanner.qrcodescannerapp.history.HistoryTestSupport.waitUntil
import com.galtevik.scanner.qrcodescannerapp.views.activities.BatchModeResultsActivity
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
import org.robolectric.shadows.ShadowToast

/**
 * Runs on Robolectric with the app's database and files.
 */
@RunWith(RobolectricTestRunner::class)
class BatchModeResultsActivityTest {
    /**
     * Ids returned by saveRow, used to read the rows back after a button press.
     */
    private var webId = 0
    private var textId = 0

    @Before
    fun saveCodes() {
        // saveRow arguments: category, name, text, JSON, scanned flag and date; the date also keys
        // the row's image file checked by image().
        webId = saveRow(1, "Website", "https://example.org", "{\"text\":\"https://example.org\"}", 1, 1000L)
        textId = saveRow(3, "Text", "hello", "{\"text\":\"hello\"}", 1, 2000L)
        // A created row (flag 0) that the batch list must leave out.
        saveRow(3, "Text", "made here", "{\"text\":\"made here\"}", 0, 3000L)
    }

    private fun start(): BatchModeResultsActivity {
        // Opened with a BatchModeTimeStamp of 5.
        val intent = Intent(HistoryTestSupport.context, BatchModeResultsActivity::class.java).putExtra("BatchModeTimeStamp", 5L)
        val activity = Robolectric.buildActivity(BatchModeResultsActivity::class.java, intent).setup().get()
        // The list fills asynchronously; two children means both scanned rows are shown.
        waitUntil("the scanned codes listed") { list(activity).childCount == 2 }
        return activity
    }

    private fun list(activity: Activity): RecyclerView = activity.findViewById(R.id.batchRecyclerView)!!

    private fun rowButton(activity: Activity, text: String, button: Int): View {
        val list = list(activity)
        // Matches on the row's displayed text; first() throws if no row shows it.
        val row = (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.batchItemText)!!.text.toString() == text }
        return row.findViewById(button)!!
    }

    @Test
    fun listsTheScannedCodesNewestFirst() {
        val list = list(start())
        val rows = (0 until list.childCount).map {
            val row = list.getChildAt(it)
            row.findViewById<TextView>(R.id.batchItemName)!!.text.toString() + ": " + row.findViewById<TextView>(R.id.batchItemText)!!.text
        }
        // Newest first: "hello" at 2000 comes before the website at 1000.
        assertEquals(listOf("Text: hello", "Website: https://example.org"), rows)
    }

    @Test
    fun markFavoriteSetsTheBookmarkFlagWithItsToast() {
        val activity = start()
        rowButton(activity, "hello", R.id.batchItemFavorite).performClick()
        assertEquals("Marked as favourite", ShadowToast.getTextOfLatestToast())
        // The flag is written asynchronously, so it is polled after the toast is checked.
        waitUntil("flag 1") { row(textId)!!.isBookmark == 1 }
    }

    @Test
    fun bookmarkWritesStatusZeroWithItsToast() {
        val activity = start()
        rowButton(activity, "hello", R.id.batchItemFavorite).performClick()
        waitUntil("flag 1") { row(textId)!!.isBookmark == 1 }
        // The bookmark button sets status 0 and shows "Added to bookmarks", undoing the favourite
        // flag set just before.
        rowButton(activity, "hello", R.id.batchItemBookmark).performClick()
        assertEquals("Added to bookmarks", ShadowToast.getTextOfLatestToast())
        waitUntil("flag 0") { row(textId)!!.isBookmark == 0 }
    }

    @Test
    fun deleteRemovesThatRowAndItsFileAndTheListFollows() {
        val activity = start()
        rowButton(activity, "hello", R.id.batchItemDelete).performClick()
        waitUntil("row deleted") { row(textId) == null }
        // Deleting removes the row and the image keyed by its date 2000; the website row and its
        // file at 1000 stay.
        assertFalse(image(2000L).exists())
        assertNotNull(row(webId))
        assertTrue(image(1000L).exists())
        waitUntil("list refreshed") { list(activity).childCount == 1 }
        // The screen stays open and refreshes to one row.
        assertFalse(activity.isFinishing)
    }

    @Test
    fun closeButtonAndBackReturnResult220() {
        // The header close button and the back key are each tried on a fresh screen.
        val presses = listOf<(Activity) -> Unit>({ it.findViewById<View>(R.id.headerCloseButton)!!.performClick() }, { it.onBackPressed() })
        for (press in presses) {
            val activity = start()
            press(activity)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            // Either way returns RESULT_OK with 220 under "result".
            assertEquals(220, shadowOf(activity).resultIntent.getIntExtra("result", 0))
            assertTrue(activity.isFinishing)
        }
    }
}
