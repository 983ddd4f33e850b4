// Stand-in for the maker's base framework (not served): a device UUID derived from ANDROID_ID and
// the access type, handed back on the main looper.
package com.wellevia.framework.base.device;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.wellevia.framework.base.ad.BaseframeworkAccessType;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public final class DeviceUtils {

    private DeviceUtils() {}

    public interface OnGetDeviceUUIDCallback {
        void onResult(String uuid);
    }

    public static void getDeviceUUID(Context context, BaseframeworkAccessType type,
            final OnGetDeviceUUIDCallback callback) {
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        final String uuid = UUID.nameUUIDFromBytes((androidId + "/" + type)
                .getBytes(StandardCharsets.UTF_8)).toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(uuid);
            }
        });
    }
}
