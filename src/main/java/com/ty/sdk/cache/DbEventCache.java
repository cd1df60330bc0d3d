/*
 * Stores unsent events in one SQLite table, one row per CachedEvent, with a database-assigned _id.
 * Every method is synchronized on this object, so adds, reads and deletes from different threads
 * run one at a time. getAll returns rows lowest id first, and delete takes those same ids back.
 */
package com.ty.sdk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ty.sdk.model.CachedEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite 实现的事件缓存（库 ty_events.db，表 events）。
 */
public class DbEventCache extends SQLiteOpenHelper implements EventCache {
    private static final String TABLE = "events";

    public DbEventCache(Context context) {
        // Schema version 1; onCreate builds the table the first time the file is opened.
        super(context, "ty_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT, payload TEXT, headers TEXT, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized int size() {
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE);
    }

    @Override
    public synchronized void add(CachedEvent event) {
        ContentValues values = new ContentValues();
        values.put("url", event.getUrl());
        values.put("payload", event.getPayload());
        values.put("headers", event.getHeaders());
        values.put("timestamp", event.getTimestamp());
        // The event's own id is not written, so SQLite assigns the next _id; AUTOINCREMENT keeps
        // ids of deleted rows from being reused.
        getWritableDatabase().insert(TABLE, null, values);
    }

    @Override
    public synchronized List<CachedEvent> getAll() {
        List<CachedEvent> list = new ArrayList<>();
        // Ordering by _id returns rows in insertion order; the column indexes 0 to 4 below follow
        // this projection array.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id", "url", "payload", "headers", "timestamp"}, null, null, null, null, "_id")) {
            while (c.moveToNext()) {
                list.add(new CachedEvent(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getLong(4)));
            }
        }
        return list;
    }

    @Override
    public synchronized void delete(List<Long> ids) {
        SQLiteDatabase db = getWritableDatabase();
        // Runs one DELETE per id. An empty list deletes nothing, and ids with no row are skipped
        // without error.
        for (Long id : ids) {
            db.delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        }
    }
}
