/*
 * Checks that DbHelper.export writes one database file into a Bable folder on external storage,
 * holding the language row stored just before.
 */
package com.peltemex.bable.database;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.peltemex.bable.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DbHelperExportTest {

    @Before
    public void host() throws Exception {
        Host.register();
    }

    @Test
    public void exportWritesACopyHoldingTheStoredRows() {
        DbHelper.insertOrUpdateLanguagePref(RuntimeEnvironment.getApplication(), new Language(5, "nl", "+31 6 1234", 1, 1, 1));
        DbHelper.export(RuntimeEnvironment.getApplication());
        // The export is expected to leave exactly one file in this folder.
        File[] copies = new File(Environment.getExternalStorageDirectory(), "Bable").listFiles();
        assertEquals(1, copies.length);
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(copies[0].getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor rows = copy.rawQuery("SELECT threadId, phoneNo, languageCode FROM language", null);
        rows.moveToFirst();
        // The copy keeps thread 5 and "nl", and holds the phone number with its spaces removed, so
        // "+31 6 1234" reads back as "+3161234".
        assertEquals("5 +3161234 nl", rows.getString(0) + " " + rows.getString(1) + " " + rows.getString(2));
        assertEquals(1, rows.getCount());
        copy.close();
    }
}
