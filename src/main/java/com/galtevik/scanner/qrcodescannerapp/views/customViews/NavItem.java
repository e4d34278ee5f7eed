/*
 * Holds a fixed pair of a text label and an icon drawable describing one entry shown by a tab bar.
 */
package com.galtevik.scanner.qrcodescannerapp.views.customViews;

import android.graphics.drawable.Drawable;

public class NavItem {

    private String label;
    private Drawable icon;

    public NavItem(String label, Drawable icon) {
        this.label = label;
        this.icon = icon;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

}
