/*
 * Runs the history operations of QrCodeViewModel against the app's Room database inside
 * Robolectric. setUp resolves the view model from Koin with a plain AppCompatActivity as owner.
 * Each test inserts rows built by file(), then waits on the scanned, created or bookmark list
 * through await until it reaches the expected size. Writes are asynchronous, so every assertion on
 * stored data goes through such a wait.
 */
package com.galtevik.scanner.qrcodescannerapp.database

import androidx.appcompat.app.AppCompatActivity
import com.galtevik.scanner.qrcodescannerapp.QrCodeApplication
import com.galtevik.scanner.qrcodescannerapp.await
import com.galtevik.scanner.qrcodescannerapp.viewmodel.QrCodeViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The history jobs, through QrCodeViewModel from Koin on the real Room database. */
@RunWith(RobolectricTestRunner::class)
class HistoryDataTest {
    /**
     * Owner activity passed to the view model's list and insert calls.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var vm: QrCodeViewModel

    @Before
    fun setUp() {
        // The view model comes from Koin, so the test first requires that the running application
        // is QrCodeApplication.
        assertTrue(RuntimeEnvironment.getApplication() is QrCodeApplication)
        activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        vm = activity.getViewModel()
    }

    /**
     * Returns the scanned-history source; callers wait on it with await and a size predicate.
     */
    private fun scanned() = vm.getScannedFiles(activity)

    /**
     * Arguments in order: category, image uri built from raw, empty custom uri, JSON holding raw,
     * raw text, the name "Text", scanned flag (1 scanned, 0 created) and date.
     */
    private fun file(type: Int, raw: String, isScanned: Int, date: Long) =
        QrCodeFile(type, "file:///$raw.png", "", "{\"text\":\"$raw\"}", raw, "Text", isScanned, date)

    @Test
    fun savedScansAndCreatedCodesLoadInTheirOwnListsNewestFirst() {
        vm.insertFile(activity, file(3, "first", 1, 1000L))
        vm.insertFile(activity, file(3, "second", 1, 2000L))
        // A created row (flag 0) whose date 1500 falls between the two scans; it must stay out of
        // the scanned list.
        vm.insertFile(activity, file(1, "made", 0, 1500L))

        // Only the two flag-1 rows are expected, ordered by date descending: 2000 ("second")
        // before 1000 ("first").
        val rows = scanned().await { it.size == 2 }
        assertEquals(listOf("second", "first"), rows.map { it.generic_stringg })
        val row = rows[1]
        // The loaded row equals a freshly built one with the same fields, even though the database
        // has assigned it an index.
        assertEquals(file(3, "first", 1, 1000L), row)
        // The index is assigned on insert and is positive.
        assertTrue(row.index > 0)
        assertEquals("file:///first.png", row.currentUri)
        assertEquals(1000L, row.currentDateTimee)
        assertEquals(listOf("made"), vm.getCreatedFiles(activity).await { it.size == 1 }.map { it.generic_stringg })
    }

    @Test
    fun rowIsBookmarkedThenUnbookmarkedWithItsModifiedDateStamped() {
        vm.insertFile(activity, file(3, "keep", 1, 1000L))
        val id = scanned().await { it.size == 1 }[0].index

        // Status 1 marks the row; its modified date is stamped, so it ends up later than the
        // inserted 1000.
        vm.addBookmark(id, 1)
        val marked = vm.getBookmarkFiles(activity).await { it.size == 1 }[0]
        assertEquals(1, marked.isBookmark)
        assertTrue(marked.currentDateTimee > 1000L)

        // Status 0 clears the mark; the bookmark list empties while the row itself stays in
        // scanned history.
        vm.addBookmark(id, 0)
        vm.getBookmarkFiles(activity).await { it.isEmpty() }
        assertEquals(0, scanned().await { it.size == 1 }[0].isBookmark)
    }

    @Test
    fun deleteRemovesOnlyTheRowOfThatIdAndTypeAndClearEmptiesHistory() {
        vm.insertFile(activity, file(3, "a", 1, 1000L))
        vm.insertFile(activity, file(3, "b", 1, 2000L))
        vm.insertFile(activity, file(3, "c", 0, 3000L))
        val rows = scanned().await { it.size == 2 }
        val b = rows.first { it.generic_stringg == "b" }

        // Both calls carry b's id, once with 0 and once with 1; afterwards only "a" is left in
        // scanned history.
        vm.deleteRecord(b.index, 0)
        vm.deleteRecord(b.index, 1)
        assertEquals(listOf("a"), scanned().await { it.size == 1 }.map { it.generic_stringg })

        // Clearing history empties both the scanned and the created lists.
        vm.deleteAllHistory()
        scanned().await { it.isEmpty() }
        vm.getCreatedFiles(activity).await { it.isEmpty() }
    }

    @Test
    fun styledImageIsAttachedToTheRowWithThatDateKey() {
        vm.insertFile(activity, file(3, "plain", 1, 1000L))
        vm.insertFile(activity, file(3, "styled", 1, 2000L))

        // The date 2000 is the key that picks the "styled" row; the "plain" row at 1000 keeps an
        // empty custom uri.
        vm.updateCustomUri(2000L, "/files/styled.png")
        // Waits until some row carries a custom uri, since the update is written asynchronously.
        val rows = scanned().await { list -> list.any { it.customUri.isNotEmpty() } }
        val styled = rows.first { it.generic_stringg == "styled" }
        assertEquals("/files/styled.png", styled.customUri)
        // currentCustomUri reads back the same path as customUri.
        assertEquals("/files/styled.png", styled.currentCustomUri)
        assertEquals("", rows.first { it.generic_stringg == "plain" }.customUri)
    }
}
