package com.galtevik.scanner.qrcodescannerapp.gallery.utils.scroll

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/** The picker's media grid: a RecyclerView whose scroll bar stays shown. */
class FastScrollRecyclerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {
    init {
        isVerticalScrollBarEnabled = true
        isScrollbarFadingEnabled = false
    }
}
