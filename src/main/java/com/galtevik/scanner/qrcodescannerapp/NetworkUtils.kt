package com.galtevik.scanner.qrcodescannerapp

import android.content.Context
import android.net.ConnectivityManager

/** Whether the device has a connected network. */
object NetworkUtils {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context?): Boolean {
        val manager = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    // Other spellings the screens use (utils./helpers.NetworkChecker join here too).
    @JvmStatic fun isConnected(context: Context?): Boolean = isNetworkAvailable(context)
    @JvmStatic fun isInternetAvailable(context: Context?): Boolean = isNetworkAvailable(context)
}
