/*
 * Shows the scanned product number and binds three buttons through ShareUtils. Copy and share both
 * pass the number unchanged, while search builds a store query URL from it and opens that in the
 * browser.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/** The product number of a UPC-A or EAN-13 code: copy, share, search it in the store. */
class ProductResultActivityAmazon :
    BasicResultActivity<PlainText>(R.layout.activity_product_result_amazon, PlainText::class.java) {
    override fun showPayload(payload: PlainText) {
        findViewById<TextView>(R.id.txtProductNumber).text = payload.text
        findViewById<FrameLayout>(R.id.btnCopy).setOnClickListener { ShareUtils.copyToClipboard(this, payload.text) }
        findViewById<FrameLayout>(R.id.btnShare).setOnClickListener { ShareUtils.shareText(this, payload.text) }
        findViewById<FrameLayout>(R.id.btnSearch).setOnClickListener {
            // Uri.encode percent-escapes the number, so spaces or symbols cannot break the query
            // string; for example 012345 678 becomes 012345%20678.
            ShareUtils.openLink(this, "https://www.amazon.com/s?k=" + Uri.encode(payload.text))
        }
    }
}
