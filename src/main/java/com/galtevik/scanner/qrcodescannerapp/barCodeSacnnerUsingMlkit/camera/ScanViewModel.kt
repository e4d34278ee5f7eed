package com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.google.mlkit.vision.barcode.Barcode

/**
 * Scan state shared by ScanFragment and its FrameProcessor: the live-scan state, each detected
 * barcode, and whether the camera preview runs.
 */
class ScanViewModel : ViewModel() {

    enum class ScanState { NOT_STARTED, DETECTING, CONFIRMING, SEARCHING, DETECTED, SEARCHED }

    val stateLiveData: LiveData<ScanState> = MutableLiveData()

    /** Each barcode reaches an observer once, so a new view does not reopen the last result. */
    val barcodeLiveData: MutableLiveData<Barcode> = object : MutableLiveData<Barcode>() {
        private var pending = false

        override fun observe(owner: LifecycleOwner, observer: Observer<in Barcode>) {
            super.observe(owner, Observer { barcode ->
                if (pending) {
                    pending = false
                    observer.onChanged(barcode)
                }
            })
        }

        override fun setValue(value: Barcode?) {
            pending = true
            super.setValue(value)
        }
    }

    var isRunning = false
        private set

    fun start() {
        isRunning = true
    }

    fun stop() {
        isRunning = false
    }

    @MainThread
    fun setState(state: ScanState) {
        (stateLiveData as MutableLiveData).value = state
    }
}
