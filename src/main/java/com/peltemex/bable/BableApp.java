/*
 * Application class that keeps the translation and detection provider choices in memory and stores
 * user state in SecurePreferences: the premium flag, preview and reminder settings, and a free-use
 * counter checked against a limit. The priorities are never saved, so they return to the values
 * set in onCreate on every start. The counter methods change nothing for premium users, and the
 * read methods compare the used count with the limit.
 */
package com.peltemex.bable;

import com.peltemex.bable.pref.SecurePreferences;

public class BableApp extends BableAppBase {

    // Creating Secure Preferences Instance
    private SecurePreferences mPref;

    public enum Priority {
        MICROSOFT, GOOGLE;
    };

    private Priority translation_priority = Priority.MICROSOFT;
    private Priority detect_priority = Priority.GOOGLE;

    /**
     * Builds the preferences here if the background thread started in onCreate has not set them
     * yet.
     */
    public SecurePreferences getPref() {
        if (mPref == null) {
            mPref = new SecurePreferences(this);
        }
        return mPref;
    }

    public void setTranslationPriority(Priority p) {
        translation_priority = p;
    }

    public Priority getTranslationPriority() {
        return translation_priority;
    }

    public void setDetectPriority(Priority p) {
        detect_priority = p;
    }

    public Priority getDetectPriority() {
        return detect_priority;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Default priorities: Google for detection, Microsoft for translation
        setDetectPriority(Priority.GOOGLE);
        setTranslationPriority(Priority.MICROSOFT);

        // Creating Secure Preferences Instance
        new Thread(() -> {
            mPref = new SecurePreferences(BableApp.this);
        }).start();

    }

    public boolean isPremium() {
        // Premium is read from the has_premium flag, which this class never writes; it defaults to
        // false.
        return getPref().getBoolean("has_premium", false);
    }

    public boolean showTranslationPreview() {
        return getPref().getBoolean("show_translation_preview", true);
    }

    public void showTranslationPreview(boolean show) {
        getPref().edit().putBoolean("show_translation_preview", show).commit();
    }

    public void setReminderStatus(int status) {
        getPref().edit().putInt("reminder_state", status).commit();
    }

    public int getReminderState() {
        int status = getPref().getInt("reminder_state", 2);
        return status;
    }

    public void setPremiumReminderDialogShownDate(String date) {
        getPref().edit().putString("premium_reminder_last_shown", date).commit();
    }

    public String getPremiumReminderDialogShownDate() {
        String date = getPref().getString("premium_reminder_last_shown", "");
        return date;
    }

    public void updateFreeTranslationAndDetectionCount() {
        if (!isPremium()) {
            // The value under free_trans_left goes up by one per call, so it tracks uses made, not
            // uses remaining.
            int freeTransCount = getPref().getInt("free_trans_left", 0);
            getPref().edit().putInt("free_trans_left", freeTransCount + 1).commit();
        }
    }

    public void addReferalTranslationCounts() {
        if (!isPremium()) {
            // An unset limit starts at 20, so the first referral stores 30.
            int TransLimit = getPref().getInt("trans_limit", 20);
            getPref().edit().putInt("trans_limit", TransLimit + 10).commit();
        }
    }

    public boolean isFreeCountsExpired() {

        int freeTransCount = getPref().getInt("free_trans_left", 0);
        int TransLimit = getPref().getInt("trans_limit", 20);

        // The counts are used up once the used count reaches the limit; with the defaults that is
        // after 20 calls to updateFreeTranslationAndDetectionCount.
        if (freeTransCount > TransLimit || freeTransCount == TransLimit) {
            return true;
        } else {
            return false;
        }
    }

    public int getTranslationFreeCountsLeft() {

        int freeTransCount = getPref().getInt("free_trans_left", 0);
        int TransLimit = getPref().getInt("trans_limit", 20);
        int leftTrans = 0;

        if (freeTransCount > TransLimit || freeTransCount == TransLimit) {
            return 0;
        } else {
            // Example: 15 used against a limit of 30, after one referral, leaves 15.
            leftTrans = TransLimit - freeTransCount;
        }

        return leftTrans;
    }

    public void setPremiumReminderDialogToBeShown(boolean toBeShown) {
        getPref().edit().putBoolean("premium_reminder_to_be_shown", toBeShown).commit();
    }

    public boolean isPremiumReminderDialogToBeShown() {
        boolean toBeShown = getPref().getBoolean("premium_reminder_to_be_shown", false);
        return toBeShown;
    }

}
