/*
 * Describes one remote configuration payload: three app-wide Boolean switches and one subscription
 * time interval, followed by one RemoteAdValuesMetaData entry for each ad placement. The comments
 * group these entries as bottom banners, native ads and interstitials. Gson fills each property by
 * matching the JSON key given in its @SerializedName, so the Kotlin property names can differ from
 * the payload keys without effect. The class holds no logic of its own.
 */
package com.galtevik.scanner.qrcodescannerapp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RemoteAdValues(
    @SerializedName("FCM_Notification_Enable") val fCM_Notification_Enable: Boolean = true,
    @SerializedName("Enable_Subscription") val enable_Subscription: Boolean = true,
    @SerializedName("TimeIntervalCloseSubscription") val timeIntervalCloseSubscription: Int = 3,

    @SerializedName("AppOpenAd")
    val appOpenAd: Boolean = true,

    //bottom Banner
    @SerializedName("Main_Scanner_Screen_Banner")
    val mainScanScreen_Banner: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("ResultScreen_Banner")
    val resultScreen_Banner: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("QR_Creator_Banner")
    val qR_Creator_Banner: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("GeneratedQR_Bottom_Banner")
    val generatedQR_Banner: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("EditQR_Banner")
    val editQR_Banner: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("StylePreview_Bottom_Banner")
    val stylePreview_Banner: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("MainFragment_Banner")
    val mainFragment_Banner: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    //Native Ads
    @SerializedName("Scan_Screen_NativeAd")
    val scan_Screen_NativeAd: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("QR_Creator_NativeAd")
    val qR_Creator_Native: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("Splash_Screen_NativeAd")
    val splash_Screen_NativeAd: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("Generated_QrCode_NativeAd")
    val generated_QrCode_NativeAd: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("History_Screen_NativeAd")
    val history_Screen_NativeAd: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("After_Scan_Result_Screen_NativeAd")
    val after_Scan_Result_Screen_NativeAd: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("Style_Preview_Screen_NativeAd")
    val style_Preview_Screen_NativeAd: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("Editor_QRcode_Screen_NativeAd")
    val editor_QRcode_Screen_NativeAd: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("Exit_Dialog_Native")
    val exit_Dialog_Native: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("OnBoarding_Native")
    val onBoarding_Native: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("Home_Native")
    val home_Native: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    //Interstitial
    @SerializedName("Splash_Close_Interstitial")
    val splash_Close_Interstitial: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("QR_Editor_Save_Interstitial")
    val qR_Editor_Save_Interstitial: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("QR_Created_Done_Interstitial")
    val qR_Created_Done_Interstitial: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("Result_Screen_BackPress_Interstitial")
    val result_Screen_BackPress_Interstitial: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("Style_Preview_BackPress_Interstitial")
    val style_Preview_BackPress_Interstitial: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),

    @SerializedName("OnBoarding_Int")
    val onBoarding_Int: RemoteAdValuesMetaData = RemoteAdValuesMetaData(),
)
