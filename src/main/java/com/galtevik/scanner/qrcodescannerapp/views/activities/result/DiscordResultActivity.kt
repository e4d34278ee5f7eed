package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.widget.TextView
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.PlainText
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/** A Discord link: copy, share, open in the app or the browser. */
class DiscordResultActivity : BasicResultActivity<PlainText>(R.layout.activity_discord_result, PlainText::class.java) {
    override fun showPayload(payload: PlainText) {
        findViewById<TextView>(R.id.txtDiscordText).text = payload.text
        bindLinkActions(payload.text, "com.discord")
    }
}
