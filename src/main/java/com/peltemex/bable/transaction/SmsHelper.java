package com.peltemex.bable.transaction;

import android.content.Context;

import com.peltemex.bable.mmssms.Settings;

public class SmsHelper {

    /**
     * Delivery reports are always asked for: a delivered invitation earns the referral credit.
     */
    public static Settings getSendSettings(Context context) {
        Settings settings = new Settings();
        settings.deliveryReports = true;
        return settings;
    }
}
