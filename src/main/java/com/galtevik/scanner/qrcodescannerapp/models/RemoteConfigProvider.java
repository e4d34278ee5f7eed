package com.galtevik.scanner.qrcodescannerapp.models;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state. Each call rebuilds the settings and defaults and applies them to the shared
 * FirebaseRemoteConfig instance again.
 */
public final class RemoteConfigProvider {
    public static final RemoteConfigProvider INSTANCE = new RemoteConfigProvider();

    private RemoteConfigProvider() {
    }

    public final FirebaseRemoteConfig getRemoteConfig() {
        // getInstance returns the same default instance every time, so every caller shares what is
        // set here.
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        builder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings remoteConfigSettings = builder.build();
        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        // Default ad values, serialized to JSON
        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        // Code that reads this value must look it up under exactly this key string.
        firebaseDefaultMap.put("QrScannerApp_Release_06_April_2021", new Gson().toJson(new RemoteAdValues()));
        firebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap);
        return firebaseRemoteConfig;
    }
}
