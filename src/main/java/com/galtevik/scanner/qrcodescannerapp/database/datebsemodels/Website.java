/*
 * Wraps one URL String as an immutable value.
 */
package com.galtevik.scanner.qrcodescannerapp.database.datebsemodels;

import androidx.annotation.Keep;

@Keep
public final class Website {

    private final String url;

    /**
     * The URL is stored as given, without parsing or validation.
     */
    public Website(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }
}
