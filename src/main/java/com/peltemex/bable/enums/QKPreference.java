/*
 * Pairs each preference with its stored key and a default whose type varies. Theme, background and
 * the three font settings default to a String; the two tints and mobile-only default to a Boolean,
 * so callers must cast getDefaultValue to match.
 */
package com.peltemex.bable.enums;

public enum QKPreference {
    THEME("pref_key_theme", "#0FA739"),
    BACKGROUND("pref_key_background", "light"),
    TINTED_STATUS("pref_key_status_tint", true),
    TINTED_NAV("pref_key_navigation_tint", false),
    FONT_FAMILY("pref_key_font_family", "0"),
    FONT_WEIGHT("pref_key_font_weight", "0"),
    FONT_SIZE("pref_key_font_size", "1"),
    MOBILE_ONLY("pref_key_mobile_only", false);

    private final String mKey;
    private final Object mDefaultValue;

    QKPreference(String key, Object defaultValue) {
        mKey = key;
        mDefaultValue = defaultValue;
    }

    public String getKey() {
        return mKey;
    }

    public Object getDefaultValue() {
        return mDefaultValue;
    }
}
