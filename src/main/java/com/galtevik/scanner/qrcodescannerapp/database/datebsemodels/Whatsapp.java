/*
 * Wraps one phone number String as an immutable value.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

@Keep
public final class Whatsapp {

    private final String phoneNumber;

    /**
     * The number is stored as given, without any formatting checks.
     */
    public Whatsapp(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }
}
