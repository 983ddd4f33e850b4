/*
 * Keeps the application context after init, so code that is given no context can still reach one.
 */
package com.wellevia.dfga.sdk.app.utils;

import android.content.Context;

/**
 * Holds the application context for code that is handed none.
 */
public final class ContextUtils {

    private static Context context;

    private ContextUtils() {}

    public static void init(Context ctx) {
        // Keeping the application context instead of ctx avoids holding an Activity; getContext
        // returns null until init has run.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
