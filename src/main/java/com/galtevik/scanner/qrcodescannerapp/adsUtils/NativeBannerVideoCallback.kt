/*
 * Video lifecycle callbacks for AdMob native banners, overriding no events.
 */
package com.galtevik.scanner.qrcodescannerapp.adsUtils

import com.google.android.gms.ads.VideoController

class NativeBannerVideoCallback : VideoController.VideoLifecycleCallbacks()
