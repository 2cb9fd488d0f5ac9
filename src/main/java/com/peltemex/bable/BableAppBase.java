/*
 * Application class that readies the preference store and the database helper when the process
 * starts. loadDefaults fills in every preference the user has not yet set.
 */
package com.peltemex.bable;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.peltemex.bable.common.QKPreferences;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.enums.QKPreference;
import com.peltemex.utilities.UtilitiesBaseApp;

public class BableAppBase extends UtilitiesBaseApp {

    @Override
    public void onCreate() {
        super.onCreate();
        // QKPreferences must be initialised before any of its getters run, because they read the
        // SharedPreferences stored here.
        QKPreferences.init(this);
        DbHelper.init(this);
    }

    /**
     * Writes the default of every app preference that has no value yet.
     */
    public void loadDefaults() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        for (QKPreference preference : QKPreference.values()) {
            // Only absent keys are written, so values the user already chose are kept.
            if (!prefs.contains(preference.getKey())) {
                Object value = preference.getDefaultValue();
                // Booleans are stored as booleans and any other default as its string form; for
                // example, an Integer 2 becomes "2".
                if (value instanceof Boolean) {
                    editor.putBoolean(preference.getKey(), (Boolean) value);
                } else {
                    editor.putString(preference.getKey(), String.valueOf(value));
                }
            }
        }
        // All missing defaults are saved in one asynchronous write.
        editor.apply();
    }
}
