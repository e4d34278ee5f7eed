package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Reports the text together with the maximum width and height.
 */
public interface OnTextListener {
    void onTextChanged(int maxWidth, int maxHeight, String text);
}
