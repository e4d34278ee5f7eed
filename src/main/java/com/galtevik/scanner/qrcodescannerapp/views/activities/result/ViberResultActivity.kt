package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.widget.TextView
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/** A Viber link or number: copy, share, open in the app or the browser. */
class ViberResultActivity : BasicResultActivity<PlainText>(R.layout.activity_viber_result, PlainText::class.java) {
    override fun showPayload(payload: PlainText) {
        findViewById<TextView>(R.id.txtViberText).text = payload.text
        bindLinkActions(payload.text, "com.viber.voip")
    }
}
