package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Both events carry only the page position.
 */
public interface OnPageListener {
    void onPageRemoved(int position);

    void onPageSelected(int position);
}
