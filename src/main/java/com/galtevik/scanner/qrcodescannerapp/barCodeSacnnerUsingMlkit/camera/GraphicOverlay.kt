/*
 * The square is worked out again on every draw from the view's current size. Its side is 60% of
 * the shorter side, it is centred both ways, and it is outlined in white with a 4dp stroke.
 */
package com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Drawn over the camera preview: a square frame in the middle that shows where to aim. */
class GraphicOverlay(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 4 * resources.displayMetrics.density
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // For a 1080x1920 view the side is 648, so left is 216 and top is 636.
        val side = minOf(width, height) * 0.6f
        val left = (width - side) / 2
        val top = (height - side) / 2
        canvas.drawRect(left, top, left + side, top + side, framePaint)
    }
}
