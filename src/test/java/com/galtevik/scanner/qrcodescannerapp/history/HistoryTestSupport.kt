package com.galtevik.scanner.qrcodescannerapp.history

import android.content.Context
import android.os.Looper
import com.galtevik.scanner.qrcodescannerapp.database.MyAppDataBase
import com.galtevik.scanner.qrcodescannerapp.database.QrCodeFile
import com.galtevik.scanner.qrcodescannerapp.database.daos.QrCodeFileDao
import org.junit.Assert.fail
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors

/** The real history database of the test's Application, used off the main thread as Room wants. */
object HistoryTestSupport {
    private val executor = Executors.newSingleThreadExecutor()

    val context: Context get() = RuntimeEnvironment.getApplication()

    // MyAppDataBase's Java static field Companion, which Kotlin does not reach by name
    private val dao: QrCodeFileDao
        get() = (MyAppDataBase::class.java.getField("Companion").get(null) as MyAppDataBase.Companion).getDatabase(context).qrCodeFileDao()

    fun <T> db(block: (QrCodeFileDao) -> T): T = executor.submit<T> { block(dao) }.get()

    fun image(date: Long) = File(context.filesDir, "qr_$date.png")

    /** Saves a row as the scan (isScanned 1) or create (0) screens do, with its image file; gives its id. */
    fun saveRow(category: Int, label: String, raw: String, json: String, isScanned: Int, date: Long): Int {
        image(date).writeText("png")
        val uri = image(date).toURI().toString()
        return db { it.insert(QrCodeFile(category, uri, "", json, raw, label, isScanned, date, 0)) }.toInt()
    }

    fun row(id: Int): QrCodeFile? = db { it.findByQrFilesId(id).firstOrNull() }

    /** Runs the main looper until the condition holds (Room and the repository work on other threads). */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(5)
        }
        fail("timed out waiting for $what")
    }
}
