/*
 * Null-or-empty test for strings; a string of spaces counts as non-empty.
 */
package com.peltemex.bable.contact;

public class Helper {

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
