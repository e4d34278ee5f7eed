package com.galtevik.scanner.qrcodescannerapp

import android.app.Application

/** The application named in the manifest. */
class QrCodeApplication : Application()
