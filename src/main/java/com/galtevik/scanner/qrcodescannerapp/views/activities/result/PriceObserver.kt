/*
 * Paints each new price string from an observed LiveData with one colour span and shows it in the
 * txtInAppPriceDemo TextView inside the given view.
 */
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
            // The span covers index 0 to the full length, so every character of each price is
            // coloured.
            setSpan(span, 0, priceText.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        }
        // The TextView is looked up again on every change instead of being cached.
        view.findViewById<TextView>(R.id.txtInAppPriceDemo).text=ssBuilder
    }
}
