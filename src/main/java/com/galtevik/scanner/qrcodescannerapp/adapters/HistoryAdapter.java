package com.galtevik.scanner.qrcodescannerapp.adapters;

abstract class HistoryAdapter {
    /**
     * Declares no members of its own. The constructor is package-private, so only this package can
     * create one.
     */
    public static final class EmptyListener implements DeleteItemCallbacks {
        EmptyListener() {
        }
    }
}
