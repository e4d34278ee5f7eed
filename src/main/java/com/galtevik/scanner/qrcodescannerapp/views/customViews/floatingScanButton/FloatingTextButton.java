package com.galtevik.scanner.qrcodescannerapp.views.customViews.floatingScanButton;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The floating "Scan" button of the home screen: a clickable label that floats over the pages.
 */
public class FloatingTextButton extends AppCompatTextView {

    public FloatingTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }
}
