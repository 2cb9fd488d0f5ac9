/*
 * Checks what happens when an incoming SMS is passed to the app through Host.receiveSms. The
 * message is stored in the inbox, its language is detected and saved on the thread's preference,
 * and then it is translated, turned away for lack of free translations, or left alone. The helpers
 * use Utils.getOrCreateThreadId to find a number's thread, then read the stored preference and the
 * translation kept for the newest inbox message. Background tasks run inline, so all of this is
 * done when receiveSms returns.
 */
package com.peltemex.bable.receiver;

import static android.provider.Telephony.Sms.Intents.SMS_DELIVER_ACTION;
import static android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.provider.Telephony;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.Host;
import com.peltemex.bable.R;
import com.peltemex.bable.contact.core.ContactPickerActivity;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Language;
import com.peltemex.bable.database.Message;
import com.peltemex.bable.mmssms.Utils;
import com.peltemex.bable.ui.PremiumSettingsActivity;
import com.peltemex.bable.ui.view.PremiumReminderDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class MessagingReceiverTest {

    /**
     * A Spanish number and a Dutch number, one for each kind of thread the tests set up.
     */
    private static final String ES = "+34600111222", NL = "+31612345678";
    private final BableApp app = (BableApp) RuntimeEnvironment.getApplication();

    @Before
    public void host() throws Exception {
        Host.register();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // detection and translation finish in the broadcast's idle
    }

    private Language language(String address) {
        // Passing a thread ID makes DbHelper create the default preference if none is stored yet,
        // so this never returns null.
        return DbHelper.getLanguagePref(app, Utils.getOrCreateThreadId(app, address), address);
    }

    /** The translation stored for the thread's latest message in the SMS store, or null. */
    private Message translation(String address, String body) {
        long thread = Utils.getOrCreateThreadId(app, address);
        // Newest first, so the first row is the message just received. It must hold the expected
        // body and still be unread, and its _id is the key for the translation lookup.
        try (Cursor sms = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{"_id", "body", "read"},
                "thread_id=?", new String[]{String.valueOf(thread)}, "_id DESC")) {
            assertTrue(sms.moveToFirst());
            assertEquals(body, sms.getString(1));
            assertEquals(0, sms.getInt(2));
            return DbHelper.getTranslatedMessageIfAny(app, thread, sms.getInt(0));
        }
    }

    private void setLanguage(String address, String code, int setBy, int enabled) {
        // DETECT_FINISHED is stored with the language, so the receiver treats detection for this
        // thread as already done.
        DbHelper.insertOrUpdateLanguagePref(app, new Language(Utils.getOrCreateThreadId(app, address), code, address,
                setBy, enabled, Language.DETECT_FINISHED));
    }

    @Test
    public void firstForeignMessageIsDetectedStoredOnThePreferenceAndTranslated() {
        Host.receiveSms(SMS_DELIVER_ACTION, ES, "Hola, buenos días");

        Language language = language(ES);
        assertEquals("es", language.languageCode);
        assertEquals(Language.SET_BY_AUTO, language.setBy);
        assertEquals(Language.TRANSLATION_ENABLED, language.translationEnabled);
        assertEquals(Language.DETECT_FINISHED, language.detectionStatus);
        Message translation = translation(ES, "Hola, buenos días");
        assertEquals("Hello, good morning", translation.message);
        assertEquals("es", translation.languageCode);
        assertEquals(Message.MESSAGE_TYPE_INCOMING, translation.messageType);
        // A detection plus translation uses one of the 20 free translations, leaving 19; one
        // notification is posted for the message.
        assertEquals(19, app.getTranslationFreeCountsLeft());
        assertEquals(1, shadowOf((android.app.NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().size());
    }

    @Test
    public void messageInTheDeviceLanguageTurnsTranslationOff() {
        Host.receiveSms(SMS_RECEIVED_ACTION, NL, "Hello, see you later");
        // English is read as the device language, so the thread is marked with translation off and
        // no translation is stored.
        assertEquals("en", language(NL).languageCode);
        assertEquals(Language.TRANSLATION_DISABLED, language(NL).translationEnabled);
        assertNull(translation(NL, "Hello, see you later"));

        Host.receiveSms(SMS_RECEIVED_ACTION, NL, "Hola, buenos días");   // off from now on: not even detected
        assertEquals("en", language(NL).languageCode);
        assertNull(translation(NL, "Hola, buenos días"));
    }

    @Test
    public void userSetLanguageIsTranslatedFromWithoutDetection() {
        setLanguage(NL, "nl", Language.SET_BY_USER, Language.TRANSLATION_ENABLED);
        // Because the user set Dutch, only the Dutch part is translated and the Spanish text
        // passes through unchanged; the stored language and its setter stay as they were.
        Host.receiveSms(SMS_DELIVER_ACTION, NL, "Goedemorgen! Hola, buenos días");   // detected, it would be Spanish
        assertEquals("Good morning! Hola, buenos días", translation(NL, "Goedemorgen! Hola, buenos días").message);
        assertEquals("nl", language(NL).languageCode);
        assertEquals(Language.SET_BY_USER, language(NL).setBy);
    }

    @Test
    public void usedUpTrialShowsThePremiumReminderInsteadOfTranslating() {
        // Uses up every free translation through the app's own counter, however many remain.
        while (!app.isFreeCountsExpired()) {
            app.updateFreeTranslationAndDetectionCount();
        }
        Host.receiveSms(SMS_DELIVER_ACTION, ES, "Hola, buenos días");
        // Detection still stores "es", but no translation is made, and the reminder dialog is
        // shown instead.
        assertEquals("es", language(ES).languageCode);
        assertNull(translation(ES, "Hola, buenos días"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PremiumReminderDialog);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.txtPurchasePremiumUpgrade).performClick();   // from the application context
        assertEquals(PremiumSettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second message shows the reminder again, and its invite button opens the contact
        // picker from the application context.
        Host.receiveSms(SMS_DELIVER_ACTION, ES, "Hola");
        ShadowDialog.getLatestDialog().findViewById(R.id.inviterButton).performClick();
        assertEquals(ContactPickerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
