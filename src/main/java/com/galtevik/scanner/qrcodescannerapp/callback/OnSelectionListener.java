package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * A range is reported as a start position plus a length, and a single selection as an index.
 */
public interface OnSelectionListener {
    void onRangeChanged(int position, int length);

    void onItemSelected(int index);
}
