/*
 * Holds the user's own card details as seven immutable Strings set once by the constructor. Unlike
 * Contact it is not Serializable.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

@Keep
public final class MyCard {

    private final String myAddress;

    /**
     * A String, not the long that Contact uses for its dob, so no date conversion happens here.
     */
    private final String myBirthday;

    private final String myEmail;

    private final String myName;

    private final String myNotes;

    private final String myOrganization;

    private final String myPhoneNumber;

    /**
     * Order is name, phone, email, address, birthday, organization, notes; all are Strings, so
     * swapped arguments compile. Null arguments are stored as given, and getters then return null.
     */
    public MyCard(String myName, String myPhoneNumber, String myEmail, String myAddress, String myBirthday, String myOrganization, String myNotes) {
        this.myName = myName;
        this.myPhoneNumber = myPhoneNumber;
        this.myEmail = myEmail;
        this.myAddress = myAddress;
        this.myBirthday = myBirthday;
        this.myOrganization = myOrganization;
        this.myNotes = myNotes;
    }

    public final String getMyAddress() {
        return this.myAddress;
    }

    public final String getMyBirthday() {
        return this.myBirthday;
    }

    public final String getMyEmail() {
        return this.myEmail;
    }

    public final String getMyName() {
        return this.myName;
    }

    public final String getMyNotes() {
        return this.myNotes;
    }

    public final String getMyOrganization() {
        return this.myOrganization;
    }

    public final String getMyPhoneNumber() {
        return this.myPhoneNumber;
    }
}
