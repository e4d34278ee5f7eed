package com.galtevik.scanner.qrcodescannerapp.callback;

/**
 * Reports a history row to delete: its id, its group id and its original URI.
 */
public interface OnTextListener {
    void onTextChanged(int id, int groupId, String originalUri);
}
