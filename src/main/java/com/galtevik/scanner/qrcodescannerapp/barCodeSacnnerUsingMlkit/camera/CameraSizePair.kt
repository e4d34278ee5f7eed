package com.galtevik.scanner.qrcodescannerapp.barCodeSacnnerUsingMlkit.camera

import android.hardware.Camera

/** A preview size and a picture size of the same aspect ratio; picture is null when none fits. */
class CameraSizePair(val preview: Camera.Size, val picture: Camera.Size?)
