package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Reports a new position as two integer coordinates.
 */
public interface OnPositionListener {
    void onPositionChanged(int x, int y);
}
