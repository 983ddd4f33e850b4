/*
 * Persists each project's last A/B answer as raw JSON in the dfga_abtest preferences under the key
 * "project/experiment", and parses it back into ABTestConfigServer on load.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.bean.ABTestConfigServer;
import com.wellevia.dfga.sdk.app.net.JsonParser;

/**
 * The last A/B answer per project and experiment.
 */
public final class AbTestCache {

    private AbTestCache() {}

    public interface AbTestCallback<T> {
        /** Called with null when nothing is cached. */
        void onResult(T result);
    }

    public static void save(Context context, String projectName, String experimentId, String json) {
        // apply writes to disk in the background, and a later save for the same project and
        // experiment overwrites the earlier answer.
        context.getSharedPreferences("dfga_abtest", Context.MODE_PRIVATE).edit()
                .putString(projectName + "/" + experimentId, json).apply();
    }

    public static void load(Context context, String projectName, String experimentId,
            AbTestCallback<ABTestConfigServer> callback) {
        String json = context.getSharedPreferences("dfga_abtest", Context.MODE_PRIVATE)
                .getString(projectName + "/" + experimentId, null);
        // The callback runs synchronously on the caller's thread before load returns; a stored
        // answer that JsonParser parses to null is also delivered as null.
        callback.onResult(json == null ? null : JsonParser.fromJson(json, ABTestConfigServer.class));
    }
}
