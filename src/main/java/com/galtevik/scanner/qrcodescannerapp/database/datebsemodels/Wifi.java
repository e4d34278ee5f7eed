/*
 * Holds a network's name, security mode, password and raw data as an immutable, Serializable
 * value.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class Wifi implements Serializable {

    private final String networkName;

    private final String password;

    /**
     * Kept beside the parsed parts so the whole source text stays available.
     */
    private final String rawData;

    private final String securityMode;

    /**
     * Order is name, security mode, password, raw data, which differs from the field order; all
     * are Strings, so swapped arguments compile without error.
     */
    public Wifi(String networkName, String securityMode, String password, String rawData) {
        this.networkName = networkName;
        this.securityMode = securityMode;
        this.password = password;
        this.rawData = rawData;
    }

    public final String getNetworkName() {
        return this.networkName;
    }

    public final String getPassword() {
        return this.password;
    }

    public final String getRawData() {
        return this.rawData;
    }

    public final String getSecurityMode() {
        return this.securityMode;
    }
}
