/*
 * Wraps the context's default SharedPreferences with typed read and write helpers and a cached
 * shared instance from getInstance. Writes reject a null key, and putString also rejects a null
 * value, by throwing NullPointerException before anything is stored. Each write is committed with
 * apply, so it returns before the disk write finishes. Reads fall back to false or an empty string
 * when a key is absent.
 */
package com.galtevik.scanner.qrcodescannerapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Objects;

public class PreferencesManager {
    /**
     * Kept while the context's default preferences are the same ones; a new Application (as in
     * each Robolectric test) gets a new instance instead of the first one's stale preferences.
     */
    private static PreferencesManager instance;
    private SharedPreferences preferences;
    /**
     * Points at the same object as preferences; both are set only in the constructor.
     */
    public SharedPreferences sharedPreferences;


    public PreferencesManager(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.sharedPreferences = this.preferences;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public static PreferencesManager getInstance(Context context) {
        if (instance != null && instance.preferences == PreferenceManager.getDefaultSharedPreferences(context)) {
            return instance;
        } else {
            instance = new PreferencesManager(context);
            return instance;
        }
    }

    public void putBoolean(String key, boolean value) {
        checkKey(key);
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        checkKey(key);
        checkValue(value);
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Booleans are stored as booleans and everything else goes through String.valueOf, so 5 is
     * stored as "5" and a null value as the string "null".
     */
    public void putValue(String key, Object value) {
        checkKey(key);
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            putString(key, String.valueOf(value));
        }
    }

    // The chosen language's name, under the key MySettings reads for its language summary.
    public void setDisplayLanguage(String language) {
        putString("selectedLanguageName", language);
    }

    public String getDisplayLanguage() {
        return getString("selectedLanguageName");
    }

    /**
     * Returns false for a missing key; SharedPreferences throws ClassCastException if the key
     * holds a string written by putString.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void checkKey(String key) {
        Objects.requireNonNull(key);
    }

    public void checkValue(String value) {
        Objects.requireNonNull(value);
    }
}
