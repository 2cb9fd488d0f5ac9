package com.peltemex.bable.common.utils;

public class PhoneNumberUtils {

    /**
     * Keeps only the dialable characters of a number, e.g. "(020) 123-45" becomes "02012345".
     */
    public static String stripSeparators(String phoneNumber) {
        return android.telephony.PhoneNumberUtils.stripSeparators(phoneNumber);
    }
}
