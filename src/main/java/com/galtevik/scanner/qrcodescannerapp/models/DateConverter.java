/*
 * Converts between epoch milliseconds and Date, mapping null to null in both directions.
 */
package com.galtevik.scanner.qrcodescannerapp.models;

import java.util.Date;

public class DateConverter {
    public static Date millisToDate(final Long value) {
        return value == null ? null : new Date(value);
    }

    public static Long dateToMillis(final Date value) {
        return value == null ? null : value.getTime();
    }
}
