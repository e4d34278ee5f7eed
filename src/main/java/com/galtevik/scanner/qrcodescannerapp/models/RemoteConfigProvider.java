/*
 * Configures the shared Firebase Remote Config instance with a one-hour minimum fetch interval and
 * a JSON default for the ad settings key, then returns it.
 */
package com.galtevik.scanner.qrcodescannerapp.models;

import com.galtevik.scanner.qrcodescannerapp.database.repository.QrCodeFileRepository;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public final class RemoteConfigProvider {
    /**
     * The only instance, since the constructor is private.
     */
    public static final RemoteConfigProvider INSTANCE = new RemoteConfigProvider();

    private RemoteConfigProvider() {
    }

    public final FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder builder = new FirebaseRemoteConfigSettings.Builder();
        // 3600 seconds, so fetches made less than an hour apart get cached values instead of new
        // ones from the server.
        builder.setMinimumFetchIntervalInSeconds(3600L);
        FirebaseRemoteConfigSettings remoteConfigSettings = builder.build();
        // Neither this task nor the defaults task below is awaited, so the instance can be
        // returned before they apply. Each call applies them again.
        firebaseRemoteConfig.setConfigSettingsAsync(remoteConfigSettings);
        // Default ad values, serialized to JSON
        Map<String, Object> firebaseDefaultMap = new HashMap<>();
        // QrCodeFileRepository reads the value back under the same key.
        firebaseDefaultMap.put(QrCodeFileRepository.REMOTE_KEY, new Gson().toJson(new RemoteAdValues()));
        firebaseRemoteConfig.setDefaultsAsync(firebaseDefaultMap);
        return firebaseRemoteConfig;
    }
}
