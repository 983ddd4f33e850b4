/*
 * Runs once at SDK start and asks EventReporter to upload right away whatever events a previous
 * run left unsent.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;

import com.wellevia.dfga.sdk.app.event.EventReporter;

/**
 * Work done once at the SDK's start.
 */
public final class AppStartupHelper {

    private AppStartupHelper() {}

    /**
     * Sends at once what an earlier run left unsent.
     */
    public static void init(Context context) {
        SdkLog.debug("AppStartupHelper#init() sending events left by an earlier run");
        EventReporter.getInstance().upload();
    }
}
