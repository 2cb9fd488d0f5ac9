/*
 * Static access to the app's default SharedPreferences, with each value falling back to the
 * default its QKPreference carries.
 */
package com.peltemex.bable.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltemex.bable.enums.QKPreference;

/**
 * The app's preferences, read from the default SharedPreferences with each QKPreference's default.
 */
public class QKPreferences {

    private static SharedPreferences mPrefs;

    /**
     * Must run before any other method here, or mPrefs is still null.
     */
    public static void init(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences getPrefs() {
        return mPrefs;
    }

    public static boolean getBoolean(QKPreference preference) {
        // The preference's default must be a Boolean, or the cast throws ClassCastException.
        return mPrefs.getBoolean(preference.getKey(), (Boolean) preference.getDefaultValue());
    }

    public static String getString(QKPreference preference) {
        // The preference's default must be a String, or the cast throws.
        return mPrefs.getString(preference.getKey(), (String) preference.getDefaultValue());
    }
}
