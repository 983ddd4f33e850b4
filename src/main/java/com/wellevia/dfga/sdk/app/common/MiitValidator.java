/*
 * Checks only that the named asset can be opened and reports the outcome solely through debug
 * logging; nothing is returned or thrown, so callers cannot tell a found config from a missing
 * one.
 */
package com.wellevia.dfga.sdk.app.common;

import android.content.Context;

import com.wellevia.dfga.sdk.app.utils.SdkLog;

import java.io.IOException;
import java.io.InputStream;

/**
 * Checks that the app ships the MIIT identifier SDK's config asset. The MIIT SDK itself is not
 * part of this app.
 */
public final class MiitValidator {

    private static MiitValidator instance;

    public static synchronized MiitValidator getInstance() {
        if (instance == null) {
            instance = new MiitValidator();
        }
        return instance;
    }

    public void validate(Context context, String configName) {
        // Try-with-resources closes the stream at once, since only whether opening succeeds
        // matters.
        try (InputStream ignored = context.getAssets().open(configName)) {
            SdkLog.debug("MIIT config found: " + configName);
        } catch (IOException e) {
            SdkLog.debug("MIIT config missing: " + configName);
        }
    }
}
