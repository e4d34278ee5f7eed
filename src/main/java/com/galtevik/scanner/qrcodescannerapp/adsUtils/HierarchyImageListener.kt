/*
 * Makes each ImageView added to the watched view group keep its aspect ratio and fit centred;
 * inflateAdmobNativeAd installs it on the AdMob media view.
 */
package com.galtevik.scanner.qrcodescannerapp.adsUtils

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

class HierarchyImageListener : ViewGroup.OnHierarchyChangeListener {
    override fun onChildViewAdded(parent: View, child: View) {
        if (child is ImageView) {
            child.adjustViewBounds = true
            child.scaleType = ImageView.ScaleType.FIT_CENTER
        }
    }

    override fun onChildViewRemoved(parent: View, child: View) {
    }


}
