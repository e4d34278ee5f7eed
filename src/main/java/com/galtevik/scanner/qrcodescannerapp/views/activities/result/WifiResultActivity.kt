/*
 * Fills three text views from the scanned Wi-Fi payload and binds two buttons through ShareUtils.
 * Each button hands out a different string from the same payload.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.widget.FrameLayout
import android.widget.TextView
import com.galtevik.scanner.qrcodescannerapp.ShareUtils
import com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.Wifi
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

/** A scanned Wi-Fi network: name, security and password; copy the password, share the code. */
class WifiResultActivity : BasicResultActivity<Wifi>(R.layout.activity_wifi_result, Wifi::class.java) {
    override fun showPayload(payload: Wifi) {
        findViewById<TextView>(R.id.txtNetworkName).text = payload.networkName
        findViewById<TextView>(R.id.txtSecurity).text = payload.securityMode
        findViewById<TextView>(R.id.txtPassword).text = payload.password
        // Copy takes only the password, while share sends the whole raw scanned text, so the two
        // buttons never pass the same value.
        findViewById<FrameLayout>(R.id.btnCopy).setOnClickListener { ShareUtils.copyToClipboard(this, payload.password) }
        findViewById<FrameLayout>(R.id.btnShare).setOnClickListener { ShareUtils.shareText(this, payload.rawData) }
    }
}
