/*
 * Checks the lookups of the shared BarcodeTypes helper under Robolectric: icons resolve from a
 * type's label or its numeric code, and inputs that match nothing fall back to text values.
 */
package com.galtevik.scanner.qrcodescannerapp

import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BarcodeTypesTest {
    private val context = RuntimeEnvironment.getApplication()
    private val helper = BarcodeTypes.helper

    @Test
    fun typeIsMatchedByLabelOrCodeAndUnknownFallsBackToText() {
        assertEquals(R.drawable.ic_icon_geo, helper.getIconResource(context, context.getString(R.string.txt_geo)))
        assertEquals(R.drawable.ic_icon_geo, helper.getIconResource(context, "15"))
        // With an empty label, the icon comes from the code passed as the third argument.
        assertEquals(R.drawable.ic_icon_discord, helper.getIconResource(context, "", "21"))
        assertEquals(R.drawable.ic_icon_text, helper.getIconResource(context, "unknown"))
        assertEquals("Wi-Fi", helper.getCategoryName(context, 2))
        // A category number that matches nothing, such as 99, is named Text, and an unknown type
        // name gets code 0.
        assertEquals("Text", helper.getCategoryName(context, 99))
        assertEquals(8, helper.getTypeCode("URI"))
        assertEquals(0, helper.getTypeCode("nothing"))
    }
}
