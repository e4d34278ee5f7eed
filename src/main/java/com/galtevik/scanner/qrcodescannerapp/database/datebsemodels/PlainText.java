/*
 * Wraps one String as an immutable, Serializable value.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class PlainText implements Serializable {

    private final String text;

    /**
     * The text is stored as given, null included.
     */
    public PlainText(String text) {
        this.text = text;
    }

    public final String getText() {
        return this.text;
    }
}
