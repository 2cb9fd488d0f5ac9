/*
 * Shared string keys and fixed values: reminder and premium keys, the in-app purchase item id,
 * free-translation limit settings, and the Google referrer and key that the translation tasks set
 * before each request.
 */
package com.peltemex.bable.utils;

public class Constants {

    public static final String SHOW_TRANSLATION_PREVIEW = "show_translation_preview";

    public static final String REMINDER_STATE = "reminder_state";
    /**
     * Pattern for formatting reminder times with SimpleDateFormat; the single M prints months
     * without a leading zero.
     */
    public static final String REMINDER_SIMPLEDATEFORMAT = "dd/M/yyyy hh:mm:ss";
	public static final String PREMIUM_REMINDER_DIALOG_LAST_SHOWN = "premium_reminder_last_shown";
    public static final String PREMIUM_REMINDER_DIALOG_SCHEDULER_KEY = "premium_reminder_to_be_shown";

	//----- In App Billing vars -----
	public static final String SKU_PREMIUM = "unlimitedtranslations";
	public static final String HAS_PREMIUM = "has_premium";
	//----- Utils variables -----

    public static final String TRANSLATION_LIMIT = "trans_limit";
    public static final String FREE_TRANS_LEFT = "free_trans_left";
    public static final int DEFAULT_TRANSLATION_LIMIT = 20;

    public static final String GOOGLE_HTTP_REFERER = "http://translate.google.com.vn/";
    public static final String GOOGLE_TRANSLATE_KEY = "YOUR_GOOGLE_TRANSLATE_KEY";
}
