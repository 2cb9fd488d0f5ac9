package com.peltemex.bable.ui;

import android.graphics.Color;

import com.peltemex.bable.common.QKPreferences;
import com.peltemex.bable.enums.QKPreference;

/**
 * The app's colours: the theme colour from THEME and the background theme from BACKGROUND.
 */
public class ThemeManager {

    public enum Theme {
        LIGHT, DARK, BLACK
    }

    public static int getColor() {
        return Color.parseColor(QKPreferences.getString(QKPreference.THEME));
    }

    public static Theme getTheme() {
        switch (QKPreferences.getString(QKPreference.BACKGROUND)) {
            case "dark":
                return Theme.DARK;
            case "black":
                return Theme.BLACK;
            default:
                return Theme.LIGHT;
        }
    }

    public static int getTextOnColorPrimary() {
        return Color.WHITE;
    }

    public static int getTextOnBackgroundPrimary() {
        return getTheme() == Theme.LIGHT ? 0xDE000000 : Color.WHITE;
    }

    public static int getTextOnBackgroundSecondary() {
        return getTheme() == Theme.LIGHT ? 0x8A000000 : 0xB3FFFFFF;
    }
}
