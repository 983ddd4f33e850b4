/*
 * Gives a stable device id: the one kept in PreferenceStore, or a fresh random UUID that is stored
 * there on first use.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;

import java.util.UUID;

/**
 * The device id: the cached one, or a new random UUID that is then cached.
 */
public final class DeviceIdHelper {

    private DeviceIdHelper() {}

    public static String getCachedDeviceId(Context context) {
        return PreferenceStore.getInstance(context).getDeviceId();
    }

    /**
     * synchronized so two first calls cannot both find no id and store different UUIDs; an empty
     * cached id is treated the same as a missing one.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = getCachedDeviceId(context);
        if (StringUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            PreferenceStore.getInstance(context).setDeviceId(deviceId);
        }
        return deviceId;
    }
}
