package com.peltemex.bable.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.peltemex.utilities.UtilitiesBaseApp;

public class MessageUtils {

    /**
     * The phone's own number as the SIM reports it (needs READ_PHONE_STATE), or null if unknown.
     */
    public static String getLocalNumber() {
        Context context = UtilitiesBaseApp.getInstance();
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException notGranted) {
            return null;
        }
    }
}
