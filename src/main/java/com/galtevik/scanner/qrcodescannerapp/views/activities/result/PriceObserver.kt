package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

internal class PriceObserver(private val span: ForegroundColorSpan, private val view: View): Observer<String> {
    override fun onChanged(priceText: String) {
        val ssBuilder=SpannableStringBuilder(priceText).apply {
            setSpan(span, 0, priceText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        view.findViewById<TextView>(R.id.txtInAppPriceDemo).text=ssBuilder
    }
}
