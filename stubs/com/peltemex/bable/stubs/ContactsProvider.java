package com.peltemex.bable.stubs;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

/**
 * Stand-in for the phone's contacts (authority "com.android.contacts"), on an in-memory SQLite
 * database, registered by the host (Host.register), never by the app. content://.../data answers
 * queries on the data rows joined with their contact's name, lookup key and photo; inserts go to
 * .../contacts and .../data. add() is the host's way to put a contact on the phone.
 */
public class ContactsProvider extends ContentProvider {
    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT, photo_uri TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)");
                db.execSQL("CREATE VIEW data_view AS SELECT data.*, display_name, lookup, photo_uri FROM data JOIN contacts ON contact_id = contacts._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Adds a contact named "First Last" with a number of the given Phone.TYPE_*. */
    public static void add(Context context, String name, String number, int type) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("lookup", name);
        long id = ContentUris.parseId(resolver.insert(ContactsContract.Contacts.CONTENT_URI, values));
        String[] names = name.split(" ", 2);
        String[][] rows = {{StructuredName.CONTENT_ITEM_TYPE, name, names[0], names.length > 1 ? names[1] : null},
                {Phone.CONTENT_ITEM_TYPE, number, String.valueOf(type), null}};
        for (String[] row : rows) {
            values = new ContentValues();
            values.put("contact_id", id);
            values.put("mimetype", row[0]);
            values.put("data1", row[1]);
            values.put("data2", row[2]);
            values.put("data3", row[3]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, values);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return mHelper.getReadableDatabase().query("data_view", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, mHelper.getWritableDatabase().insert(uri.getPathSegments().get(0), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
