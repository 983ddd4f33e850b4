/*
 * Stores pending events in one SQLite table whose autoincrement id gives their arrival order.
 * insert trims the table to the newest dbSize rows, read hands out the oldest batch together with
 * its ids, and delete removes them after upload. All methods share the instance lock, and init
 * must run before any other call because db is null until then.
 */
package com.wellevia.dfga.sdk.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * SQLite table of the events waiting for upload, oldest first.
 */
public final class LocalDbManager {

    private static LocalDbManager instance;
    private SQLiteDatabase db;
    private int dbSize;

    public static synchronized LocalDbManager getInstance() {
        if (instance == null) {
            instance = new LocalDbManager();
        }
        return instance;
    }

    /**
     * @param dbSize most events kept; past it the oldest are dropped
     */
    public synchronized void init(Context context, int dbSize) {
        this.dbSize = dbSize;
        // openOrCreateDatabase keeps existing rows, so events stored in earlier runs are still
        // there.
        db = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("dfga_events.db"), null);
        // AUTOINCREMENT never reuses ids, so ordering by id stays arrival order even after
        // deletes.
        db.execSQL("CREATE TABLE IF NOT EXISTS events (id INTEGER PRIMARY KEY AUTOINCREMENT, data TEXT NOT NULL)");
    }

    public synchronized void insert(String event) {
        ContentValues values = new ContentValues();
        values.put("data", event);
        db.insert("events", null, values);
        // With dbSize 3 and ids 1–3 stored, inserting id 4 deletes id 1; a size of 0 deletes every
        // row, the new one included, while a negative size means no limit in SQLite.
        db.execSQL("DELETE FROM events WHERE id NOT IN (SELECT id FROM events ORDER BY id DESC LIMIT ?)",
                new Object[] {dbSize});
    }

    /**
     * @return up to limit events, oldest first, by id
     */
    public synchronized Map<Long, String> read(int limit) {
        // LinkedHashMap keeps the ascending id order the query returns.
        Map<Long, String> events = new LinkedHashMap<>();
        try (Cursor cursor = db.rawQuery("SELECT id, data FROM events ORDER BY id LIMIT ?",
                new String[] {String.valueOf(limit)})) {
            while (cursor.moveToNext()) {
                events.put(cursor.getLong(0), cursor.getString(1));
            }
        }
        return events;
    }

    public synchronized void delete(Iterable<Long> ids) {
        for (Long id : ids) {
            // One DELETE per id; an id that is no longer present simply matches no row.
            db.delete("events", "id = ?", new String[] {String.valueOf(id)});
        }
    }
}
