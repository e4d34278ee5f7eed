package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.widget.TextView
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/** A WhatsApp link or number: copy, share, open in the app or the browser. */
class WhatsappResultActivity : BasicResultActivity<PlainText>(R.layout.activity_whatsapp_result, PlainText::class.java) {
    override fun showPayload(payload: PlainText) {
        findViewById<TextView>(R.id.txtWhatsappText).text = payload.text
        bindLinkActions(payload.text, "com.whatsapp")
    }
}
