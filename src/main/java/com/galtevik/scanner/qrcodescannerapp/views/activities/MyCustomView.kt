package com.galtevik.scanner.qrcodescannerapp.views.activities

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatImageView
import timber.log.Timber

class MyCustomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {



    private var qrCodeBitmap: Bitmap? = null
    lateinit var originalBitmap: Bitmap
    private lateinit var scaledBitmap: Bitmap

    private var logoBitmap: Bitmap? = null
    private var customBackground: Bitmap? = null

    init {
        // Lets processedBitmap return the rendered view contents.
        isDrawingCacheEnabled = true
    }
    private var cleared = false

    fun clearCustomBackground() {
        customBackground = null
    }

    fun clearLogo() {
        logoBitmap = null
    }

    private var logoWidth = 0
    private var logoHeight = 0
    /**
     * Throws until onDraw has run with a QR code set, because scaledBitmap is lateinit.
     */
    val bitmap: Bitmap
        get() = scaledBitmap

    val processedBitmap: Bitmap
        get() {
            return drawingCache
        }




    override fun onDraw(canvas: Canvas) {
        if (cleared) {
            // Clear the canvas
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            return
        }

        // Set the default background color to white
        val backgroundPaint = Paint()
        backgroundPaint.color = Color.WHITE
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), backgroundPaint)

        // Draw QR code if available
        qrCodeBitmap?.let { qrCodeBitmap ->
            canvas.drawColor(Color.WHITE) // Set background color to white

            // Scale the QR code to fill the custom view
            scaledBitmap = Bitmap.createScaledBitmap(qrCodeBitmap, width, height, true)
            // Multiplied before dividing, so a 550 px wide bitmap gives 82 and a 90 px one 13.
            logoWidth = (scaledBitmap.width * 15 / 100) // 15% of scaled bitmap width
            logoHeight = (scaledBitmap.height * 15 / 100) // 15% of scaled bitmap height

            val left = (width - scaledBitmap.width) * 0.5f
            val top = (height - scaledBitmap.height) * 0.5f
            canvas.drawBitmap(scaledBitmap, left, top, null)
        }

        // Draw custom background if available
        customBackground?.let { customBackground ->
            canvas.drawColor(Color.WHITE) // Set background color to white

            // Scale the custom background to fit the custom view
            val scaledBackground = Bitmap.createScaledBitmap(customBackground, width, height, true)

            val left = (width - scaledBackground.width) * 0.5f
            val top = (height - scaledBackground.height) * 0.5f


            qrCodeBitmap?.let {

                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val size = Point()
                windowManager.defaultDisplay.getSize(size)

                // QR code takes 55% of the display width
                var qrCodeSize = size.x / 100 * 55

                // Sized from the display width, not the view width: a 1080 px display gives 1080 /
                // 100 * 55 = 550 px square.
                scaledBitmap = Bitmap.createScaledBitmap(it, (qrCodeSize), (qrCodeSize ), true)
                val left = (width - scaledBitmap.width) * 0.5f
                val top = (height - scaledBitmap.height) * 0.5f

                logoWidth = (scaledBitmap.width * 15 / 100) // 15% of scaled bitmap width
                logoHeight = (scaledBitmap.height * 15 / 100) // 15% of scaled bitmap height



                canvas.drawBitmap(scaledBitmap, left, top, null)
            }

            // The background is drawn after the QR code, so it covers the code except where the
            // background is transparent.
            canvas.drawBitmap(scaledBackground, left, top, null)

        }

        // Draw logo if available. Its size comes from the drawn QR code, so there is none before
        // a QR code is set.
        logoBitmap?.takeIf { logoWidth > 0 && logoHeight > 0 }?.let { logoBitmap ->
            val scaledLogo = Bitmap.createScaledBitmap(logoBitmap, logoWidth, logoHeight, false)
            canvas.drawBitmap(
                scaledLogo,
                ((width - scaledLogo.width) / 2).toFloat(), // Center horizontally
                ((height - scaledLogo.height) / 2).toFloat(), // Center vertically
                null
            )
        }

        // Runs after the custom drawing, so any drawable set on the ImageView is painted on top.
        super.onDraw(canvas)
    }

    fun setQrCodeBitmap(bitmap: Bitmap) {
        Timber.d("SendedQRResultion  ${bitmap.width}%${bitmap.height}")

        qrCodeBitmap = bitmap
        // Keeps the unscaled input; scaledBitmap is rebuilt on every draw.
        originalBitmap = bitmap
    }

    fun setCustomBackground(bitmap: Bitmap) {
        Timber.d("SendedBackgroundResultion  ${bitmap.width}%${bitmap.height}")
        customBackground = bitmap
    }

    fun setLogo(bitmap: Bitmap) {
        logoBitmap = bitmap
    }

    fun setLogoSize(percentage: Int) {
    }

    fun setBackgroundSingleColor(color: Int) {
    }

    fun setBackgroundGradient(position: Int) {
    }
}
