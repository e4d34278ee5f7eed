/*
 * Holds one coordinate pair as an immutable, Serializable value.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class Geo implements Serializable {

    private final String latitude;

    private final String longitude;

    /**
     * Both values stay Strings; nothing parses them or checks their range.
     */
    public Geo(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public final String getLatitude() {
        return this.latitude;
    }

    public final String getLongitude() {
        return this.longitude;
    }
}
