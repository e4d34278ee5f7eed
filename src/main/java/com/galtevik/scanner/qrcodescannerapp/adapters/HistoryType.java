/*
 * Selects HistoryAdapter's menu: ScanHistory and CreateHistory allow add and delete, and every
 * other value gets only remove-from-bookmark.
 */
package com.galtevik.scanner.qrcodescannerapp.adapters;

public enum HistoryType {
    ScanHistory, CreateHistory, BookmarkHistory, Default
}
