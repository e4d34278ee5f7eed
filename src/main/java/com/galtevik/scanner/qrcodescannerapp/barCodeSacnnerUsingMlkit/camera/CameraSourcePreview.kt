/*
 * Either order works: start records the CameraSource and a request, surfaceCreated records the
 * surface, and each calls startIfReady, so the camera starts on whichever comes second. The
 * request flag is cleared as soon as a start is tried, so one start call opens the camera at most
 * once, even if the surface is created again later. stop clears both the source and the request.
 */
package com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.FrameLayout
import java.io.IOException

/**
 * Shows the camera preview on a SurfaceView. The camera starts once both start() was called and
 * the surface exists.
 */
class CameraSourcePreview(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val surfaceView = SurfaceView(context)
    private var cameraSource: CameraSource? = null
    private var startRequested = false
    private var surfaceAvailable = false

    init {
        surfaceView.holder.addCallback(SurfaceCallback())
        addView(surfaceView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    @Throws(IOException::class)
    fun start(cameraSource: CameraSource) {
        this.cameraSource = cameraSource
        startRequested = true
        // If the surface already exists, the camera starts here and an IOException reaches the
        // caller.
        startIfReady()
    }

    fun stop() {
        cameraSource?.stop()
        cameraSource = null
        startRequested = false
    }

    @Throws(IOException::class)
    private fun startIfReady() {
        if (startRequested && surfaceAvailable) {
            // Cleared before the attempt, so a failed start is not retried by a later
            // surfaceCreated.
            startRequested = false
            cameraSource?.start(surfaceView.holder)
        }
    }

    private inner class SurfaceCallback : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            surfaceAvailable = true
            try {
                startIfReady()
            } catch (e: IOException) {
                // No caller can receive the error on this path, so it is only logged and the
                // preview stays blank.
                Log.e(TAG, "Could not start the camera", e)
            }
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // This only blocks later starts; a camera that is running stays open until stop is
            // called.
            surfaceAvailable = false
        }
    }

    companion object {
        private const val TAG = "CameraSourcePreview"
    }
}
