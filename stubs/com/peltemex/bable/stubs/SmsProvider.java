/*
 * Keeps a threads table and an sms table in an in-memory SQLite database. A path segment of digits
 * selects that message by _id, and a box name selects its type number (inbox 1, sent 2); either is
 * ANDed with the caller's selection.
 */
package com.peltemex.bable.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the phone's SMS store (authorities "sms" and "mms-sms"), on an in-memory SQLite
 * database, registered by the host (Host.register), never by the app. It answers the project's
 * calls: content://sms[/inbox|/sent|/ID] query, insert (a new address gets a thread) and update;
 * content://mms-sms/threadID?recipient=... (the thread of those recipients, made when missing).
 */
public class SmsProvider extends ContentProvider {
    private static final List<String> BOXES = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, recipients TEXT UNIQUE)");
                db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER,"
                        + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, type INTEGER, status INTEGER DEFAULT -1)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    private long threadId(String recipients) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        try (Cursor cursor = db.query("threads", new String[]{"_id"}, "recipients=?", new String[]{recipients}, null, null, null)) {
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        ContentValues values = new ContentValues();
        values.put("recipients", recipients);
        return db.insert("threads", null, values);
    }

    /** The message or box that the uri names: "_id=?" or "type=?" with its value; null for all. */
    private static String[] restriction(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? null : uri.getPathSegments().get(0);
        return first == null ? null : TextUtils.isDigitsOnly(first) ? new String[]{"_id=?", first}
                : new String[]{"type=?", String.valueOf(BOXES.indexOf(first))};
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        if ("mms-sms".equals(uri.getAuthority())) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id"});
            cursor.addRow(new Object[]{threadId(TextUtils.join(" ", uri.getQueryParameters("recipient")))});
            return cursor;
        }
        String[] r = restriction(uri);
        return mHelper.getReadableDatabase().query("sms", projection, r == null ? selection : DatabaseUtils.concatenateWhere(r[0], selection),
                r == null ? args : DatabaseUtils.appendSelectionArgs(new String[]{r[1]}, args == null ? new String[0] : args), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        int box = uri.getPathSegments().isEmpty() ? 0 : BOXES.indexOf(uri.getLastPathSegment());
        if (box > 0) {
            row.put("type", box);
        }
        if (!row.containsKey("thread_id")) {
            row.put("thread_id", threadId(row.getAsString("address")));
        }
        if (!row.containsKey("date")) {
            row.put("date", System.currentTimeMillis());
        }
        return ContentUris.withAppendedId(Uri.parse("content://sms"), mHelper.getWritableDatabase().insert("sms", null, row));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        String[] r = restriction(uri);
        return mHelper.getWritableDatabase().update("sms", values, r == null ? selection : DatabaseUtils.concatenateWhere(r[0], selection),
                r == null ? args : DatabaseUtils.appendSelectionArgs(new String[]{r[1]}, args == null ? new String[0] : args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Always deletes nothing and reports 0 rows, unlike the platform's SMS provider, which
        // removes the matching messages.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every uri, where the platform's provider returns sms MIME types.
        return null;
    }
}
