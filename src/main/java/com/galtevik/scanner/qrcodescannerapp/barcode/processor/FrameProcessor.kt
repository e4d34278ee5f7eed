package com.galtevik.scanner.qrcodescannerapp.barcode.processor

import android.util.Log
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.GraphicOverlay
import com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera.ScanViewModel
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.common.InputImage

/**
 * Scans camera frames for barcodes, one frame at a time; frames that come while one is being
 * scanned are dropped. The first barcode found ends the scan: the state becomes DETECTED and the
 * barcode is posted to the view model.
 */
class FrameProcessor(
    private val graphicOverlay: GraphicOverlay,
    private val scanViewModel: ScanViewModel
) {
    private val scanner = BarcodeScanning.getClient()
    private var busy = false
    private var stopped = false

    /** Called on the main thread with an NV21 preview frame. */
    fun process(data: ByteArray, width: Int, height: Int, rotation: Int) {
        if (busy || stopped || !scanViewModel.isRunning) return
        busy = true
        scanner.process(
            InputImage.fromByteArray(data, width, height, rotation, InputImage.IMAGE_FORMAT_NV21)
        )
            .addOnSuccessListener { barcodes ->
                busy = false
                onBarcodes(barcodes)
            }
            .addOnFailureListener { e ->
                busy = false
                Log.e(TAG, "Barcode scanning failed", e)
            }
    }

    private fun onBarcodes(barcodes: List<Barcode>) {
        val barcode = barcodes.firstOrNull() ?: return
        if (stopped || !scanViewModel.isRunning) return
        scanViewModel.setState(ScanViewModel.ScanState.DETECTED)
        scanViewModel.barcodeLiveData.value = barcode
        graphicOverlay.invalidate()
    }

    fun stop() {
        stopped = true
        scanner.close()
    }

    companion object {
        private const val TAG = "FrameProcessor"
    }
}
