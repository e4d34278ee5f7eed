/*
 * Callback interface with a single no-argument, no-result method.
 */
package com.galtevik.scanner.qrcodescannerapp.callback;

public interface OnDoneListener {
    void onDone();
}
