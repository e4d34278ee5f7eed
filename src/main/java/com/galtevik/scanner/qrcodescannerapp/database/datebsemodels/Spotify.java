/*
 * Holds a track name and artist as an immutable, Serializable value.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public final class Spotify implements Serializable {

    private final String artist;

    private final String name;

    /**
     * Takes name first, then artist; both are Strings, so swapping them compiles.
     */
    public Spotify(String name, String artist) {
        this.name = name;
        this.artist = artist;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final String getName() {
        return this.name;
    }
}
