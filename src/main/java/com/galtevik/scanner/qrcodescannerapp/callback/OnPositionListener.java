package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Reports the logo picked in the style editor: its drawable resource id and its row (0 = no logo).
 */
public interface OnPositionListener {
    void onPositionChanged(int logoRes, int position);
}
