package com.galtevik.scanner.qrcodescannerapp.models

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so absent JSON keys keep true, 3 and 0.
 */
@Keep
data class RemoteAdValuesMetaData(
    @SerializedName("toShow")
    val toShow: Boolean=true,

    @SerializedName("priority")
    val priority: Int=3,

    @SerializedName("adDisplayMode")
    val adDisplayMode: Int=0
)
