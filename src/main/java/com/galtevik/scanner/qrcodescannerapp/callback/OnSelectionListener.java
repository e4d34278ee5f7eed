package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Reports the colour picked in the style editor: a gradient as its start and end colours (-1, -1
 * for none), and a solid colour on its own.
 */
public interface OnSelectionListener {
    void onRangeChanged(int startColor, int endColor);

    void onItemSelected(int color);
}
