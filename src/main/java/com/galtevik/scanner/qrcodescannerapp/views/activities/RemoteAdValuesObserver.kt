/*
 * Observer for remote ad settings; on each new value it reads the value's show flag and the shared
 * ad manager's remote config switch.
 */
package com.galtevik.scanner.qrcodescannerapp.views.activities

import androidx.lifecycle.Observer
import com.galtevik.scanner.qrcodescannerapp.adsUtils.AdmobAdsManager
import com.galtevik.scanner.qrcodescannerapp.models.RemoteAdValuesMetaData

/**
 * A Kotlin object, so every registration reuses this one observer instance.
 */
internal object RemoteAdValuesObserver : Observer<RemoteAdValuesMetaData> {
    override fun onChanged(remoteAdValuesData: RemoteAdValuesMetaData) {
        // Both values are read, but neither result is used here.
        remoteAdValuesData.toShow
        AdmobAdsManager.getInstance().isRemoteConfigEnable
    }
}
