package com.galtevik.scanner.qrcodescannerapp

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.resources.IdResources
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResourcesHarnessTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun resourceResolvesByNameAndKeptNumericIdResolvesToItsName() {
        val id = context.resources.getIdentifier("app_name", "string", context.packageName)
        assertEquals(R.string.app_name, id)
        assertEquals("QR Scanner", context.getString(id))
        assertEquals("primaryId", context.resources.getResourceEntryName(IdResources.primaryId))
        assertEquals(IdResources.secondaryId, R.id.secondaryId)
    }
}
