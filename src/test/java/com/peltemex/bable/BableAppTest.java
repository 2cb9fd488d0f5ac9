/*
 * Robolectric tests of BableApp's free translation counter, premium flag and encrypted
 * preferences. Each test gets a fresh application, so counts start from their default.
 */
package com.peltemex.bable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BableAppTest {

    private final BableApp app = (BableApp) RuntimeEnvironment.getApplication();

    @Test
    public void freeCountsRunOutAtTheLimitAndReferralsRaiseIt() {
        // A fresh install starts with 20 free translations.
        assertEquals(20, app.getTranslationFreeCountsLeft());
        for (int i = 0; i < 19; i++) {
            app.updateFreeTranslationAndDetectionCount();
        }
        assertEquals(1, app.getTranslationFreeCountsLeft());
        assertFalse(app.isFreeCountsExpired());
        // The 20th use expires the allowance and leaves 0 rather than going negative.
        app.updateFreeTranslationAndDetectionCount();
        assertTrue(app.isFreeCountsExpired());
        assertEquals(0, app.getTranslationFreeCountsLeft());

        app.addReferalTranslationCounts();
        assertFalse(app.isFreeCountsExpired());
        // A referral after expiry lifts the block and gives exactly 10 more.
        assertEquals(10, app.getTranslationFreeCountsLeft());
    }

    @Test
    public void premiumStopsCounting() {
        // Premium is read from has_premium in the app's preferences.
        app.getPref().edit().putBoolean("has_premium", true).commit();
        assertTrue(app.isPremium());
        app.updateFreeTranslationAndDetectionCount();
        app.addReferalTranslationCounts();
        // With premium, neither a use nor a referral moves the count away from 20.
        assertEquals(20, app.getTranslationFreeCountsLeft());
    }

    @Test
    public void securePreferencesStoreNeitherKeysNorValuesInPlainText() {
        app.setPremiumReminderDialogShownDate("16/12/2026 10:00:00");
        String stored = app.getSharedPreferences("secure_prefs", Context.MODE_PRIVATE).getAll().toString();
        // Neither the key name nor the date appears in the stored map, so both are encoded before
        // writing.
        assertFalse(stored.contains("premium_reminder_last_shown"));
        assertFalse(stored.contains("16/12/2026"));
        // Something was written, so the checks above are not passing on an empty file.
        assertNotEquals("{}", stored);
    }
}
