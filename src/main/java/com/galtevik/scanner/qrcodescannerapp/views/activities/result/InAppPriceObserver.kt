/*
 * Each time the observed value changes, colours the whole price string with the given span and
 * shows it in the txtInAppPriceDemo text of the given view.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities.result

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.qrscanner.barcodescanner.qrcodereader.barcodereader.R

class InAppPriceObserver<T>(
    private val span: ForegroundColorSpan,
    private val view: View
) : Observer<String> {

    override fun onChanged(price: String) {
        val builder = SpannableStringBuilder(price)
        // The span covers index 0 to the string's length, so an empty price yields an empty,
        // zero-length span.
        builder.setSpan(span, 0, price.length , Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        view.findViewById<TextView>(R.id.txtInAppPriceDemo).text = builder
    }
}
