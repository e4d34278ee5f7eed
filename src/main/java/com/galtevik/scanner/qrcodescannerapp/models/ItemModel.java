/*
 * Pairs a display name with an int id; CreateListAdapter shows the name and loads the id as the
 * row's icon.
 */
package com.galtevik.scanner.qrcodescannerapp.models;

public final class ItemModel {
    private String itemName;
    private int itemId;

    public ItemModel(String itemName, int itemId) {
        this.itemName = itemName;
        this.itemId = itemId;
    }

    public final int getItemId() {
        return itemId;
    }

    public final String getItemName() {
        return itemName;
    }
}
