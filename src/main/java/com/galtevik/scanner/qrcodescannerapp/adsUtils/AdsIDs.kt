package com.galtevik.scanner.qrcodescannerapp.adsUtils

/** Product ids of the in-app purchases. */
object AdsIDs {

    /** The one-time "remove ads" product. */
    @JvmStatic
    fun getRemoveAdsSku(): String = "remove_ads"
}
