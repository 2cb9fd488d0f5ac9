/*
 * Wraps SharedPreferences behind one shared instance whose target file is set by whichever get
 * overload ran last, defaulting to a private file named by DEFAULT_PREF_NAME. Each add or remove
 * writes at once with commit and returns the instance for chaining, so callers pair every read or
 * write with a fresh get call. Calling them before any get leaves the preferences unset and fails.
 */
package com.memetix.mst.translate;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtil {

    private static final String DEFAULT_PREF_NAME = "MstPref";
    private final static PrefUtil instance = new PrefUtil();
    private static SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private static Context context;

    private PrefUtil() {

    }

    public static PrefUtil get(Context _context, String prefName, int mode) {
        context = _context;
        // Rebinding here changes the target for every holder of the instance, not only for this
        // caller.
        sp = context.getSharedPreferences(prefName, mode);
        return instance;
    }

    public static PrefUtil get(Context _context, String prefName) {
        return get(_context, prefName, Context.MODE_PRIVATE);
    }

    public static PrefUtil get(Context _context) {
        return get(_context, DEFAULT_PREF_NAME);
    }

    public PrefUtil remove(String key) {
        // A new editor is taken for each write, so each change goes out in its own commit.
        editor = sp.edit();
        editor.remove(key);
        editor.commit();
        return instance;
    }

    public PrefUtil addBoolean(String key, Boolean value) {
        editor = sp.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public PrefUtil addString(String key, String value) {
        editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
        return instance;
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public PrefUtil addInt(String key, int value) {
        editor = sp.edit();
        editor.putInt(key, value);
        editor.commit();
        return instance;
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }
}
