/*
 * Appends each reported event as one line to a cache file and later replays those lines into
 * LocalDbManager, deleting the file only after every line was inserted. load must run before add
 * or moveTo, because file stays null until then. All methods share the instance lock, so a move
 * never interleaves with an append.
 */
package com.wellevia.dfga.sdk.app.manager;

import android.content.Context;

import com.wellevia.dfga.sdk.app.db.LocalDbManager;
import com.wellevia.dfga.sdk.app.utils.SdkLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Reported events, a line each, in a file in the app's cache folder until the upload task moves
 * them into the database.
 */
public final class EventCacheManager {

    private static EventCacheManager instance;
    private File file;

    public static synchronized EventCacheManager getInstance() {
        if (instance == null) {
            instance = new EventCacheManager();
        }
        return instance;
    }

    /**
     * Opens the cache file; what an earlier run left in it is kept.
     */
    public synchronized void load(Context context) {
        file = new File(context.getCacheDir(), "dfga_events.cache");
    }

    public synchronized void add(String event) {
        try (Writer writer = new FileWriter(file, true)) {
            // The newline separates records for moveTo; Gson's compact output escapes newlines
            // inside strings, so each record stays on one line.
            writer.write(event + "\n");
        } catch (IOException e) {
            SdkLog.error("EventCacheManager#add() " + e);
        }
    }

    public synchronized void moveTo(LocalDbManager db) {
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Each insert also trims the table to its dbSize.
                db.insert(line);
            }
        } catch (IOException e) {
            SdkLog.error("EventCacheManager#moveTo() " + e);
            // On a read error the file stays, so the lines inserted before the error are inserted
            // again on the next move.
            return;
        }
        // The next add creates the file anew, since appending to a missing file creates it.
        file.delete();
    }
}
