package com.peltemex.bable.common;

import android.content.Context;
import android.graphics.Typeface;

import com.peltemex.bable.enums.QKPreference;

/**
 * The typeface and text sizes chosen in the font preferences.
 */
public class FontManager {

    /** Text sizes in sp for the text types (0 small, 1 body, 2 title), at the middle font size. */
    private static final int[] TEXT_SIZES = {12, 16, 20};

    public static Typeface getFont(Context context) {
        String family = "0".equals(QKPreferences.getString(QKPreference.FONT_FAMILY)) ? "sans-serif" : "serif";
        int style = "0".equals(QKPreferences.getString(QKPreference.FONT_WEIGHT)) ? Typeface.NORMAL : Typeface.BOLD;
        return Typeface.create(family, style);
    }

    public static int getTextSize(Context context, int type) {
        int size = Integer.parseInt(QKPreferences.getString(QKPreference.FONT_SIZE));
        return TEXT_SIZES[Math.max(0, Math.min(type, TEXT_SIZES.length - 1))] + (size - 1) * 2;
    }
}
