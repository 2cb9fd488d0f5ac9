/*
 * Rewrites six language codes into alternate forms and returns any other code, including null or
 * empty, unchanged.
 */
package com.google.api.translate;

import android.text.TextUtils;

public class LanguageCompact {

    public static String getMicrosoftLangCode(final String code) {
        String microCode = code;
        // TextUtils.isEmpty guards the equals calls, so a null code is returned as null rather
        // than throwing.
        if (!TextUtils.isEmpty(code)) {

            if (code.equals("zh-CN")) {
                microCode = "zh-CHS";
            } else if (code.equals("zh-TW")) {
                microCode = "zh-CHT";
            } else if (code.equals("iw")) {
                microCode = "he";
            } else if (code.equals("bs")) {
                microCode = "bs-Latn";
            } else if (code.equals("hmn")) {
                microCode = "mww";
            } else if (code.equals("sr")) {
                microCode = "sr-Latn";
            }
        }

        return microCode;
    }
}
