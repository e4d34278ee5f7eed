/*
 * There is at most one open Camera, in the camera field: start opens and configures it through
 * openCamera, points its preview at the given surface, and publishes it only once the preview
 * runs. stop and release undo this in reverse order. openCamera picks the device, the preview and
 * picture sizes, NV21 frames and focus, and wires a preview callback. That callback hands each
 * frame, with its size and rotation, to whichever processor is set when the frame arrives. start
 * and stop are synchronized on this object, and setFlashMode acts only while a camera is open.
 */
package com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.Camera
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import com.galtevik.scanner.qrcodescannerapp.CameraUtils
import com.galtevik.scanner.qrcodescannerapp.barcode.processor.FrameProcessor
import java.io.IOException

/**
 * Drives the device camera (android.hardware.Camera): opens the camera facing the chosen way,
 * shows its preview and hands every preview frame to the frame processor.
 */
class CameraSource(private val graphicOverlay: GraphicOverlay) {

    /** The open camera, null while the preview is stopped. */
    var camera: Camera? = null
        private set
    /**
     * Holds a CameraInfo facing value, CAMERA_FACING_BACK or CAMERA_FACING_FRONT from the
     * companion, and is read only by openCamera.
     */
    private var facing = CAMERA_FACING_BACK
    private var processor: FrameProcessor? = null

    /** Takes effect at the next start. */
    fun setFacing(facing: Int) {
        this.facing = facing
    }

    fun setProcessor(processor: FrameProcessor) {
        // The old processor is stopped first, which closes its scanner; the preview callback reads
        // this field on each frame, so the new processor receives the very next frame.
        this.processor?.stop()
        this.processor = processor
    }

    @Synchronized
    @Throws(IOException::class)
    fun start(surfaceHolder: SurfaceHolder) {
        // A start while a camera is open does nothing, so the surface from the first call stays in
        // use.
        if (camera != null) return
        val opened = openCamera()
        try {
            opened.setPreviewDisplay(surfaceHolder)
            opened.startPreview()
        } catch (e: RuntimeException) {
            // On failure the camera is released and the field stays null, so a later start can
            // open it again.
            opened.release()
            throw IOException("Could not start the camera preview", e)
        }
        // Assigned only after the preview runs, so camera is never non-null for a half-started
        // device.
        camera = opened
    }

    @Synchronized
    fun stop() {
        camera?.let {
            // The callback is cleared before the preview stops, so no further frame reaches the
            // processor.
            it.setPreviewCallback(null)
            it.stopPreview()
            it.release()
        }
        camera = null
    }

    fun release() {
        stop()
        processor?.stop()
        processor = null
    }

    fun setFlashMode(mode: String) {
        // With no open camera the mode is dropped, not saved for the next start.
        val cam = camera ?: return
        val parameters = cam.parameters
        parameters.flashMode = mode
        cam.parameters = parameters
    }

    @Throws(IOException::class)
    private fun openCamera(): Camera {
        val info = Camera.CameraInfo()
        // Each getCameraInfo call overwrites info, and firstOrNull stops at the first match, so
        // afterwards info describes the chosen camera. frameRotation and the display orientation
        // rely on that.
        val cameraId = (0 until Camera.getNumberOfCameras()).firstOrNull {
            Camera.getCameraInfo(it, info)
            info.facing == facing
        } ?: throw IOException("No camera facing $facing")
        val cam = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            throw IOException("Could not open camera $cameraId", e)
        }
        val parameters = cam.parameters
        // The largest preview up to full HD, with a picture size of the same shape when one exists.
        val sizePair = CameraUtils.instance.getSupportedSizePairs(cam)
            .filter { it.preview.width * it.preview.height <= MAX_PREVIEW_PIXELS }
            .maxByOrNull { it.preview.width * it.preview.height }
        // Example: supported previews of 1280x720, 1920x1080 and 3840x2160 leave the first two
        // under the limit, and 1920x1080 wins. If none is at or under it, the camera keeps its
        // default sizes.
        sizePair?.let {
            parameters.setPreviewSize(it.preview.width, it.preview.height)
            it.picture?.let { picture -> parameters.setPictureSize(picture.width, picture.height) }
        }
        parameters.previewFormat = ImageFormat.NV21
        if (parameters.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        cam.parameters = parameters

        val rotation = frameRotation(info)
        // The front camera's preview is mirrored, so its rotation is turned the other way: 90
        // becomes 270, and 0 stays 0.
        cam.setDisplayOrientation(
            if (info.facing == CAMERA_FACING_FRONT) (360 - rotation) % 360 else rotation
        )
        // Read back after the parameters were applied, so the size given to the processor is the
        // one the camera uses.
        val size = cam.parameters.previewSize
        // Size and rotation are fixed here; a later screen rotation changes neither until the
        // camera is opened again.
        cam.setPreviewCallback { data, _ ->
            processor?.process(data, size.width, size.height, rotation)
        }
        return cam
    }

    /** How far the frames are turned from the way the screen shows them, in degrees. */
    private fun frameRotation(info: Camera.CameraInfo): Int {
        val windowManager =
            graphicOverlay.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val degrees = when (windowManager.defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // A back camera mounted at 90 with the display at 90 gives (90 - 90 + 360) % 360 = 0. A
        // front camera at 270 with the display at 90 gives (270 + 90) % 360 = 0.
        return if (info.facing == CAMERA_FACING_FRONT) {
            (info.orientation + degrees) % 360
        } else {
            (info.orientation - degrees + 360) % 360
        }
    }

    companion object {
        const val CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK
        const val CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT
        /**
         * 2,073,600 pixels, the size of a 1920x1080 frame.
         */
        private const val MAX_PREVIEW_PIXELS = 1920 * 1080
    }
}
