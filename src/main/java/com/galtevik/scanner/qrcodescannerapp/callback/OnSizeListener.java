package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Reports the background picked in the style editor: its drawable resource id and its row (0 = no
 * background).
 */
public interface OnSizeListener {
    void onSizeChanged(int backgroundRes, int position);
}
