/*
 * Builds a fresh map of device and app facts on each call, which EventReporter stores in every
 * record; the access type set through setAccessType is the only state kept between calls.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.wellevia.dfga.sdk.app.utils.DeviceIdHelper;
import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.util.HashMap;

/**
 * Describes the device for the events.
 */
public final class DeviceInfoManager {

    private static DeviceInfoManager instance;
    /**
     * Null until setAccessType is called, and then written into the map as the text "null" by
     * String.valueOf.
     */
    private BaseframeworkAccessType accessType;

    public static synchronized DeviceInfoManager getInstance() {
        if (instance == null) {
            instance = new DeviceInfoManager();
        }
        return instance;
    }

    public void setAccessType(BaseframeworkAccessType accessType) {
        this.accessType = accessType;
    }

    public HashMap<String, String> getDeviceInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        // Width and height follow the current orientation, so a 1080x2400 portrait screen reads
        // 2400x1080 in landscape.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        info.put("device_id", DeviceIdHelper.getDeviceId(context));
        info.put("os_version", Build.VERSION.RELEASE);
        info.put("model", Build.MODEL);
        info.put("brand", Build.BRAND);
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        try {
            info.put("app_version", context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version rather than a missing key, so the key is always present.
            info.put("app_version", "");
        }
        info.put("access_type", String.valueOf(accessType));
        return info;
    }
}
