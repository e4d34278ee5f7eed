/*
 * Holds an email's address, subject, body and a type label as a Serializable, mutable value. The
 * constructor sets all four fields, and each setter replaces one of them.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class Email implements Serializable {

    private String emailOfUser;

    private String subjectOfEmail;

    private String body;

    /**
     * A free-form label; nothing in this class limits or checks its values.
     */
    private String type;

    /**
     * Argument order is address, subject, body, type; all are Strings, so swapped arguments
     * compile without error.
     */
    public Email(String emailOfUser, String subjectOfEmail, String body, String type) {
        this.emailOfUser = emailOfUser;
        this.subjectOfEmail = subjectOfEmail;
        this.body = body;
        this.type = type;
    }

    public final String getBody() {
        return this.body;
    }

    public final String getEmailOfUser() {
        return this.emailOfUser;
    }

    public final String getSubjectOfEmail() {
        return this.subjectOfEmail;
    }

    public final String getType() {
        return this.type;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final void setEmailOfUser(String emailOfUser) {
        this.emailOfUser = emailOfUser;
    }

    public final void setSubjectOfEmail(String subjectOfEmail) {
        this.subjectOfEmail = subjectOfEmail;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
