/*
 * Holds one contact's details for passing around as a Serializable value. Every constructor first
 * sets all eight String fields to "" and then overwrites only the ones it takes, so a field a
 * constructor does not set reads back as "" rather than null. dob is a primitive long, so it is 0
 * unless the nine-argument constructor or setDob sets it. Setters can replace any field
 * afterwards, including with null.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels.ConatctInfo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class Contact implements Serializable {

    /**
     * Capitalised, unlike the other fields; the getter and setter still use the name
     * AddressOfPerson.
     */
    private String AddressOfPerson;

    /**
     * Primitive, so it cannot be null and starts at 0 when not set.
     */
    private long dob;

    private String emailAddressOfPerson;

    private String nameOfPerson;

    private String notes;

    private String org;

    private String phoneNumberOfPerson;

    /**
     * Kept beside the parsed fields so the full source text stays available.
     */
    private String rawString;

    private String url;

    /**
     * Leaves every String as "" and dob as 0, for callers that fill the contact in through
     * setters.
     */
    public Contact() {
        this.nameOfPerson = "";
        this.phoneNumberOfPerson = "";
        this.emailAddressOfPerson = "";
        this.url = "";
        this.AddressOfPerson = "";
        this.org = "";
        this.notes = "";
        this.rawString = "";
    }

    public final String getAddressOfPerson() {
        return this.AddressOfPerson;
    }

    public final long getDob() {
        return this.dob;
    }

    public final String getEmailAddressOfPerson() {
        return this.emailAddressOfPerson;
    }

    public final String getNameOfPerson() {
        return this.nameOfPerson;
    }

    public final String getNotes() {
        return this.notes;
    }

    public final String getOrg() {
        return this.org;
    }

    public final String getPhoneNumberOfPerson() {
        return this.phoneNumberOfPerson;
    }

    public final String getRawString() {
        return this.rawString;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setAddressOfPerson(String addressOfPerson) {
        this.AddressOfPerson = addressOfPerson;
    }

    public final void setDob(long dob) {
        this.dob = dob;
    }

    public final void setEmailAddressOfPerson(String emailAddressOfPerson) {
        this.emailAddressOfPerson = emailAddressOfPerson;
    }

    public final void setNameOfPerson(String nameOfPerson) {
        this.nameOfPerson = nameOfPerson;
    }

    public final void setNotes(String notes) {
        this.notes = notes;
    }

    public final void setOrg(String org) {
        this.org = org;
    }

    public final void setPhoneNumberOfPerson(String phoneNumberOfPerson) {
        this.phoneNumberOfPerson = phoneNumberOfPerson;
    }

    public final void setRawString(String rawString) {
        this.rawString = rawString;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    /**
     * Sets name, phone and email; url, address, org, notes and rawString stay "". For example, new
     * Contact("Ann", "555", "") gives an empty email and dob 0.
     */
    public Contact(String nameOfPerson, String phoneNumberOfPerson, String emailAddressOfPerson) {
        // Resetting everything to "" first means a later field added to the class keeps a non-null
        // default in this constructor too.
        this.nameOfPerson = "";
        this.phoneNumberOfPerson = "";
        this.emailAddressOfPerson = "";
        this.url = "";
        this.AddressOfPerson = "";
        this.org = "";
        this.notes = "";
        this.rawString = "";
        this.nameOfPerson = nameOfPerson;
        this.phoneNumberOfPerson = phoneNumberOfPerson;
        this.emailAddressOfPerson = emailAddressOfPerson;
    }

    /**
     * Only the phone number is set; new Contact("555") leaves all other Strings as "" and dob 0.
     */
    public Contact(String phoneNumberOfPerson) {
        this.nameOfPerson = "";
        this.phoneNumberOfPerson = "";
        this.emailAddressOfPerson = "";
        this.url = "";
        this.AddressOfPerson = "";
        this.org = "";
        this.notes = "";
        this.rawString = "";
        this.phoneNumberOfPerson = phoneNumberOfPerson;
    }

    /**
     * Sets every field; a null argument replaces the "" default, so getters can then return null.
     */
    public Contact(String nameOfPerson, String phoneNumberOfPerson, String emailAddressOfPerson, String addressOfPerson, String url, long dob, String org, String notes, String rawString) {
        this.nameOfPerson = "";
        this.phoneNumberOfPerson = "";
        this.emailAddressOfPerson = "";
        this.url = "";
        this.AddressOfPerson = "";
        this.org = "";
        this.notes = "";
        this.rawString = "";
        this.nameOfPerson = nameOfPerson;
        this.emailAddressOfPerson = emailAddressOfPerson;
        this.phoneNumberOfPerson = phoneNumberOfPerson;
        this.AddressOfPerson = addressOfPerson;
        this.url = url;
        this.rawString = rawString;
        this.org = org;
        this.dob = dob;
        this.notes = notes;
    }

    /**
     * Like the three-argument form, plus rawString; url, address, org and notes stay "".
     */
    public Contact(String nameOfPerson, String phoneNumberOfPerson, String emailAddressOfPerson, String rawString) {
        this.nameOfPerson = "";
        this.phoneNumberOfPerson = "";
        this.emailAddressOfPerson = "";
        this.url = "";
        this.AddressOfPerson = "";
        this.org = "";
        this.notes = "";
        this.rawString = "";
        this.nameOfPerson = nameOfPerson;
        this.phoneNumberOfPerson = phoneNumberOfPerson;
        this.emailAddressOfPerson = emailAddressOfPerson;
        this.rawString = rawString;
    }
}
