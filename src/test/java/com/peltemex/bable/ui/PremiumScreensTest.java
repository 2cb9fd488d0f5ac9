/*
 * Checks the premium settings screen, the reminder screen and the reminder dialog, with background
 * tasks run inline. The tests look at the free-translation text and the preview checkbox, the
 * purchase flow ending without a purchase, an owned item failing the key check, and the upgrade,
 * invite and close buttons. assertStarted takes the next intent an activity started; when it
 * targets the contact picker it also checks the extras that put the picker into invite mode.
 */
package com.peltemex.bable.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.Host;
import com.peltemex.bable.R;
import com.peltemex.bable.contact.core.ContactPickerActivity;
import com.peltemex.bable.ui.view.PremiumReminderDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PremiumScreensTest {

    private final BableApp app = (BableApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Activity from, Class<?> target) {
        // getNextStartedActivity removes the intent it returns, so each call checks the next start
        // in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        if (target == ContactPickerActivity.class) {   // invite mode, as the picker reads it
            assertEquals("PHONE", next.getStringExtra("EXTRA_CONTACT_DESCRIPTION"));
            // 2 is Phone.TYPE_MOBILE, the same type ContactPickerActivityTest passes in its
            // picker() helper.
            assertEquals(2, next.getIntExtra("EXTRA_CONTACT_DESCRIPTION_TYPE", 0));
            assertEquals("ROUND", next.getStringExtra("EXTRA_CONTACT_BADGE_TYPE"));
            assertEquals("AUTOMATIC", next.getStringExtra("EXTRA_CONTACT_SORT_ORDER"));
            assertFalse(next.getBooleanExtra("EXTRA_SHOW_CHECK_ALL", true));
            assertEquals(R.style.Theme_Light, next.getIntExtra("EXTRA_THEME", 0));
        }
    }

    @Test
    public void settingsShowFreeTranslationsThenLimitAndStoreThePreviewChoice() {
        PremiumSettingsActivity settings = Robolectric.setupActivity(PremiumSettingsActivity.class);
        // A fresh install starts with 20 free translations, and the subscribed layout stays
        // hidden.
        assertEquals("You have 20 free translations left", text(settings, R.id.freeTranslationsLeftTextview));
        assertEquals(View.GONE, settings.findViewById(R.id.lytPremiumSubscribed).getVisibility());

        CheckBox preview = (CheckBox) settings.findViewById(R.id.chkTranslationPreview);
        assertTrue(preview.isChecked());
        preview.performClick();
        // Unticking the box turns the preview setting off in the app.
        assertFalse(app.showTranslationPreview());

        for (int i = 0; i < 20; i++) {
            app.updateFreeTranslationAndDetectionCount();
        }
        // The screen is built again after all 20 translations are used, because the text is set
        // when it opens.
        ActivityController<PremiumSettingsActivity> controller = Robolectric.buildActivity(PremiumSettingsActivity.class).setup();
        settings = controller.get();
        assertEquals("You have used all your free translations", text(settings, R.id.freeTranslationsLeftTextview));
        assertFalse(((CheckBox) settings.findViewById(R.id.chkTranslationPreview)).isChecked());

        settings.findViewById(R.id.inviterButton).performClick();
        assertStarted(settings, ContactPickerActivity.class);
        controller.pause();   // no purchase flow runs: pausing closes the screen
        assertTrue(settings.isFinishing());
    }

    @Test
    public void purchaseFlowLeavesTheUserUnpaid() {
        ActivityController<PremiumSettingsActivity> controller = Robolectric.buildActivity(PremiumSettingsActivity.class).setup();
        PremiumSettingsActivity settings = controller.get();
        assertTrue(settings.isPurchaseVerifying());   // the inventory query has answered: nothing owned

        settings.findViewById(R.id.txtPurchasePremiumUpgrade).performClick();
        assertNotNull(shadowOf(settings).getLastIntentSenderRequest());   // Play's purchase screen asked for
        controller.pause();
        assertFalse(settings.isFinishing());   // kept while the purchase flow runs

        // Play's screen is not there: back without a purchase
        shadowOf(settings).callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
        controller.resume();
        assertFalse(settings.isPremium());
        assertFalse(app.isPremium());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.activatorLayout).getVisibility());

        // A home-key close-system-dialogs broadcast finishes the settings screen.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void ownedItemFromTheBillingServiceFailsTheKeyCheck() {
        // The billing service reports the item as owned, but the purchase still fails the key
        // check, so neither the screen nor the app becomes premium.
        Host.billing.reportOwned("unlimitedtranslations");
        PremiumSettingsActivity settings = Robolectric.setupActivity(PremiumSettingsActivity.class);
        assertTrue(settings.isPurchaseVerifying());
        assertFalse(settings.isPremium());
        assertFalse(app.isPremium());
        assertEquals(View.GONE, settings.findViewById(R.id.lytPremiumSubscribed).getVisibility());
    }

    @Test
    public void reminderScreenUpgradesInvitesOrCloses() {
        int[] buttons = {R.id.txtPurchasePremiumUpgrade, R.id.inviterButton, R.id.remindMeLater};
        Class<?>[] targets = {PremiumSettingsActivity.class, ContactPickerActivity.class, null};
        // buttons and targets are read by the same index; a null target means the button only
        // closes. A new reminder is built each round because every click finishes it.
        for (int i = 0; i < 3; i++) {
            PremiumReminderActivity reminder = Robolectric.setupActivity(PremiumReminderActivity.class);
            reminder.findViewById(buttons[i]).performClick();
            if (targets[i] != null) {
                assertStarted(reminder, targets[i]);
            }
            assertTrue(reminder.isFinishing());
        }
    }

    @Test
    public void reminderDialogUpgradesInvitesOrCloses() {
        int[] buttons = {R.id.txtPurchasePremiumUpgrade, R.id.inviterButton, R.id.remindMeLater};
        Class<?>[] targets = {PremiumSettingsActivity.class, ContactPickerActivity.class, null};
        // Any click in the dialog is expected to dismiss it. Intents it starts are read from the
        // host activity, which stays open across the three rounds.
        Activity host = Robolectric.setupActivity(TranslationTestActivity.class);
        for (int i = 0; i < 3; i++) {
            PremiumReminderDialog dialog = new PremiumReminderDialog(host);
            dialog.show();
            dialog.findViewById(buttons[i]).performClick();
            if (targets[i] != null) {
                assertStarted(host, targets[i]);
            }
            assertFalse(dialog.isShowing());
        }
    }
}
