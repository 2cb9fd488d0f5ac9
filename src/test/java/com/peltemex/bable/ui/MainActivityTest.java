/*
 * Drives MainActivity against one stored contact. It checks the row's language flag and its
 * dialog, opening compose from a row or from an SMSTO intent, the reminder shown at launch once
 * the free translations are used up, and the premium menu item. setUp marks the welcome as seen
 * and adds the contact before the activity is built. row() lays out the list so that its first
 * child, the only contact, can be read and clicked.
 */
package com.peltemex.bable.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltemex.bable.BableApp;
import com.peltemex.bable.Host;
import com.peltemex.bable.R;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Language;
import com.peltemex.bable.mmssms.Utils;
import com.peltemex.bable.stubs.ContactsProvider;
import com.peltemex.bable.ui.messagelist.MessageListActivity;
import com.peltemex.bable.ui.view.AutoCompleteContactView;
import com.peltemex.translate.LangCompact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final BableApp app = (BableApp) RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.register();
        // commit() writes the preference synchronously, so it is stored before the activity below
        // is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_welcome_seen", true).commit();
        // The only contact added, so row() always returns it.
        ContactsProvider.add(app, "Ann Smith", "+44 7700 900123", Phone.TYPE_MOBILE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row() {
        // Runs posted work, then measures and lays out the list so the contact's row exists as a
        // child view.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contactList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }

    /** The flag image that the row shows. */
    private int flag() {
        // Reads which drawable resource the flag's background was made from, so the test can
        // compare it with R.drawable ids.
        return shadowOf(row().findViewById(R.id.languageFlag).getBackground()).getCreatedFromResId();
    }

    /** Opens the row's language dialog, picks item i by touch and confirms. */
    private Language choose(int i) {
        row().findViewById(R.id.languageFlag).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Each idle lets the dialog handle the last change before the next step.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.senderLanguage);
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The preference is stored under the number without spaces, so "+44 7700 900123" is looked
        // up as "+447700900123".
        return DbHelper.getLanguagePref(app, "+447700900123");
    }

    @Test
    public void languageDialogStoresALanguageNoneOrAutoAndRedrawsTheFlag() {
        assertEquals(R.drawable.auto, flag());
        // Spinner items start with no translation at 0 and automatic at 1, then the languages, so
        // Dutch is at LangCompact.Dutch.ordinal() + 2.
        Language language = choose(LangCompact.Dutch.ordinal() + 2);
        assertEquals("nl", language.languageCode);
        assertEquals(Language.SET_BY_USER, language.setBy);
        assertEquals(Language.TRANSLATION_ENABLED, language.translationEnabled);
        // Choosing a language also stores the thread that Utils finds for the contact's number.
        assertEquals(Utils.getOrCreateThreadId(app, "+447700900123"), language.threadId);
        assertEquals(R.drawable.nl, flag());

        // Item 0 turns translation off and shows the "none" flag; item 1 brings back automatic
        // detection with translation on.
        language = choose(0);
        assertEquals(Language.TRANSLATION_DISABLED, language.translationEnabled);
        assertEquals(R.drawable.none, flag());

        language = choose(1);
        assertEquals(Language.SET_BY_AUTO, language.setBy);
        assertEquals(Language.TRANSLATION_ENABLED, language.translationEnabled);
        assertEquals(R.drawable.auto, flag());
    }

    @Test
    public void rowTapOpensComposeForTheNumber() {
        // Tapping a row opens compose in place of the list, fills in the number as recipient and
        // leaves the body empty.
        row().findViewById(R.id.contactContainer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compose).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contactList).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.recipients)).getText().toString().contains("+447700900123"));
        assertEquals("", ((TextView) activity.findViewById(R.id.composeBody)).getText().toString());
    }

    @Test
    public void sendFromComposeToAContactPickedByNameOpensTheThread() {
        ContactsProvider.add(app, "Bob Jones", "+447700900456", Phone.TYPE_MOBILE);
        // An empty smsto: address with an sms_body extra opens compose with that body and no
        // recipient.
        activity.onNewIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", "Hello Bob"));
        AutoCompleteContactView recipients = (AutoCompleteContactView) activity.findViewById(R.id.recipients);
        recipients.getText().append("bob");
        // Typing "bob" leaves one suggestion, Bob Jones, which position 0 then picks.
        assertEquals(1, recipients.getAdapter().getCount());
        recipients.onItemClick(null, null, 0, 0);

        // Sending goes to the picked contact's number, opens its thread with the thread_id extra
        // and shows the contact list again.
        activity.findViewById(R.id.composeSend).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+447700900456", sms.getDestinationAddress());
        assertEquals("Hello Bob", sms.getText());
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(Utils.getOrCreateThreadId(app, "+447700900456"), thread.getLongExtra("thread_id", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contactList).getVisibility());
    }

    @Test
    public void usedUpFreeTranslationsOpenTheReminderOnLaunch() {
        // A normal launch starts no other screen; that is what makes the reminder at the second
        // launch meaningful.
        assertNull(shadowOf(activity).getNextStartedActivity());
        while (!app.isFreeCountsExpired()) {
            app.updateFreeTranslationAndDetectionCount();
        }
        // A fresh MainActivity is needed because the reminder check runs at launch.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(PremiumReminderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuOpensPremiumSettings() {
        shadowOf(activity).clickMenuItem(R.id.premium);
        assertEquals(PremiumSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
