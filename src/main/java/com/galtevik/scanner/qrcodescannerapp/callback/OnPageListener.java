package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Both events carry only the id of the history row.
 */
public interface OnPageListener {
    void onPageRemoved(int id);

    void onPageSelected(int id);
}
