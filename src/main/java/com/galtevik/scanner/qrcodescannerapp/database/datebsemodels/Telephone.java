/*
 * Holds a phone number and a type label as a mutable, Serializable value. The constructor sets
 * both, and each setter replaces one.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class Telephone implements Serializable {

    /**
     * Kept as a String, so formatting characters stay as given and nothing here validates the
     * number.
     */
    private String phoneNumber;

    private String type;

    /**
     * Takes the number first, then the type.
     */
    public Telephone(String phoneNumber, String type) {
        this.phoneNumber = phoneNumber;
        this.type = type;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final String getType() {
        return this.type;
    }

    public final void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
