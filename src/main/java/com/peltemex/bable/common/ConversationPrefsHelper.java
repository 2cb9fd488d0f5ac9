package com.peltemex.bable.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.ui.ThemeManager;

/**
 * A conversation's own settings, stored per thread: its colour, the theme colour until one is chosen.
 */
public class ConversationPrefsHelper {

    private final SharedPreferences mPrefs;

    public ConversationPrefsHelper(Context context, long threadId) {
        mPrefs = context.getSharedPreferences("conversation_" + threadId, Context.MODE_PRIVATE);
    }

    public int getColor() {
        return mPrefs.getInt(QKPreference.THEME.getKey(), ThemeManager.getColor());
    }

    public void putColor(int color) {
        mPrefs.edit().putInt(QKPreference.THEME.getKey(), color).apply();
    }
}
