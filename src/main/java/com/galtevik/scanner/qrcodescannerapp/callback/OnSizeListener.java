package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Reports the latest maximum width and height as integers.
 */
public interface OnSizeListener {
    void onSizeChanged(int maxWidth, int maxHeight);
}
