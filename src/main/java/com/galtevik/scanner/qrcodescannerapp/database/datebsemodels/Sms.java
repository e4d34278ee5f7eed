package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * An SMS code: the recipient's number and the message, which may be null.
 */
@Keep
public final class Sms implements Serializable {

    private String phoneNumber;

    private String message;

    public Sms(String phoneNumber, String message) {
        this.phoneNumber = phoneNumber;
        this.message = message;
    }

    public final String getPhoneNumber() {
        return this.phoneNumber;
    }

    public final String getMessage() {
        return this.message;
    }
}
