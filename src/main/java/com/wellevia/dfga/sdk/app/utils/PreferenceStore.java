/*
 * Keeps SDK settings in the private SharedPreferences file dfga_sdk behind a lazily created
 * singleton. Getters return null, or the given default, for a key never written. Setters use
 * apply, which updates the in-memory values at once and writes to disk later, so a read right
 * after a set already sees the new value.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps across starts: device id, UUID readiness, main project and channels.
 */
public final class PreferenceStore {

    private static PreferenceStore instance;
    private final SharedPreferences prefs;

    private PreferenceStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("dfga_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance(Context context) {
        // Only the first caller's context is used and later contexts are ignored; the application
        // context is what gets kept, so no Activity is held.
        if (instance == null) {
            instance = new PreferenceStore(context);
        }
        return instance;
    }

    public String getDeviceId() {
        return prefs.getString("device_id", null);
    }

    public void setDeviceId(String deviceId) {
        prefs.edit().putString("device_id", deviceId).apply();
    }

    /**
     * @param defaultValue the answer while readiness was never stored
     */
    public boolean isDeviceUuidReady(boolean defaultValue) {
        return prefs.getBoolean("device_uuid_ready", defaultValue);
    }

    public void setDeviceUuidReady(boolean ready) {
        prefs.edit().putBoolean("device_uuid_ready", ready).apply();
    }

    public String getMainProjectName() {
        return prefs.getString("main_project", null);
    }

    public void setMainProjectName(String projectName) {
        prefs.edit().putString("main_project", projectName).apply();
    }

    public String getChannelName(String projectName) {
        // Each project gets its own key, such as channel_PWAssist; a null project name gives the
        // key channel_null.
        return prefs.getString("channel_" + projectName, null);
    }

    public void setChannelName(String projectName, String channelName) {
        prefs.edit().putString("channel_" + projectName, channelName).apply();
    }
}
