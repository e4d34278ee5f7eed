/*
 * Immutable pair of a type label and a text value.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

@Keep
public final class Paypal {

    private final String text;

    private final String type;

    /**
     * Takes type before text, the reverse of the field order.
     */
    public Paypal(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }

    public final String getType() {
        return this.type;
    }
}
