package com.galtevik.scanner.qrcodescannerapp.scanner.fragment

import android.hardware.Camera
import android.os.Looper
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCamera

/** Test helpers of the scan area: camera frames that hold a code, and waiting for the decoder. */
object ScanFrames {

    fun addCameras() {
        ShadowCamera.clearCameraInfo()
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_BACK; orientation = 90 })
        ShadowCamera.addCameraInfo(1, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT; orientation = 270 })
    }

    /**
     * An NV21 frame of the camera's preview size with the code drawn black on white in its middle;
     * turned, as the back camera (orientation 90) sees a code held level before an upright phone.
     */
    fun frame(camera: Camera, text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE, turned: Boolean = false): ByteArray {
        val size = camera.parameters.previewSize
        val (w, h) = size.width to size.height
        val (uw, uh) = if (turned) h to w else w to h
        val codeHeight = if (format == BarcodeFormat.QR_CODE) uh * 3 / 4 else uh / 3
        val matrix = MultiFormatWriter().encode(text, format, uw * 3 / 4, codeHeight, mapOf(EncodeHintType.MARGIN to 4))
        val frame = ByteArray(w * h * 3 / 2) { if (it < w * h) 255.toByte() else 128.toByte() }
        val left = (uw - matrix.width) / 2
        val top = (uh - matrix.height) / 2
        for (y in 0 until matrix.height) for (x in 0 until matrix.width) {
            // The upright picture is the frame turned 90 degrees clockwise.
            if (matrix.get(x, y)) frame[if (turned) (h - 1 - left - x) * w + top + y else (top + y) * w + left + x] = 0
        }
        return frame
    }

    /** Feeds the frame to the camera's preview callback and runs the main looper until done() holds. */
    fun feed(camera: Camera, frame: ByteArray, done: () -> Boolean) {
        shadowOf(camera).invokePreviewCallback(frame)
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}
