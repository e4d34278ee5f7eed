/*
 * Immutable value object holding a contact's number and name, with equality, hashing and a
 * readable string form all based on both fields.
 */
package com.galtevik.scanner.qrcodescannerapp.views.customViews;

import java.util.Objects;

public final class PickedContact {
    private final String number;
    private final String name;

    public PickedContact(String number, String name) {
        this.number = number;
        this.name = name;
    }

    public final String getName() {
        return this.name;
    }

    public final String getNumber() {
        return this.number;
    }

    @Override
    public boolean equals(Object obj) {
        // Identical references short-circuit to true; other objects must be a PickedContact with
        // equal number and name, where a null field equals only another null.
        if (this != obj) {
            if (obj instanceof PickedContact) {
                PickedContact pickedContact = (PickedContact) obj;
                return Objects.equals(this.number, pickedContact.number) && Objects.equals(this.name, pickedContact.name);
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String number = this.number;
        // Null fields contribute 0, so a contact with both fields null hashes to 0; otherwise the
        // result is the number's hash times 31 plus the name's hash.
        int result = (number != null ? number.hashCode() : 0) * 31;
        String name = this.name;
        return result + (name != null ? name.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PickedContact(number=" + this.number + ", name=" + this.name + ")";
    }
}
