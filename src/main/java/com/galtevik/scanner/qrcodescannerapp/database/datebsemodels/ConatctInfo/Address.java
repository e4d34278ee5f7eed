/*
 * Pairs free-form address text with a type label, both changeable through setters. Unlike most
 * models in this package it is not Serializable.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo;

import androidx.annotation.Keep;

@Keep
public final class Address {

    private String addressLines;

    private String type;

    /**
     * Either argument may be null; the class stores both as given.
     */
    public Address(String addressLines, String type) {
        this.addressLines = addressLines;
        this.type = type;
    }

    public final String getAddressLines() {
        return this.addressLines;
    }

    public final String getType() {
        return this.type;
    }

    public final void setAddressLines(String addressLines) {
        this.addressLines = addressLines;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
