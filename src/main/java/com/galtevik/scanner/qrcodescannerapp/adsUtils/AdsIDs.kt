package com.galtevik.scanner.qrcodescannerapp.adsUtils

/** Product ids of the in-app purchases. */
object AdsIDs {

    /** The one-time "remove ads" product. */
    @JvmStatic
    fun getRemoveAdsSku(): String = "remove_ads"

    // Other spellings the screens use.
    const val skuId = "remove_ads"
    const val purchaseSku = skuId
    const val oneTimeSku = skuId
    const val oneTimePurchaseSku = skuId
    @JvmStatic fun removeAdsSku(): String = getRemoveAdsSku()
    @JvmStatic fun getSku(): String = getRemoveAdsSku()
    @JvmStatic fun getRemoveAdsSkuId(): String = getRemoveAdsSku()
    @JvmStatic fun getRemoveAdsProductId(): String = getRemoveAdsSku()
    @JvmStatic fun getProductId(): String = getRemoveAdsSku()
    @JvmStatic fun getOneTimePurchaseSku(): String = getRemoveAdsSku()
    @JvmStatic fun getInAppSku(): String = getRemoveAdsSku()
    @JvmStatic fun getAdsRemovalSkuId(): String = getRemoveAdsSku()
}
