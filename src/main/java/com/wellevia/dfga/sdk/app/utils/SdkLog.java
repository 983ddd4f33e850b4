/*
 * Wraps android.util.Log under one fixed tag, with a static switch that decides whether debug
 * lines are written.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.util.Log;

/**
 * The SDK's log: debug lines only while debug is on, error lines always.
 */
public final class SdkLog {

    private static final String TAG = "DfgaSDK";
    private static boolean debug;

    private SdkLog() {}

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void debug(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void error(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.e.
        Log.e(TAG, String.valueOf(msg));
    }
}
