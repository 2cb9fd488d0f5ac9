/*
 * Robolectric checks of the contact picker, started with the same extras the premium screens send.
 * Each test adds contacts through ContactsProvider.add, builds the picker with picker() and reads
 * its rows through row(), which runs pending main-looper work and lays the list out so its rows
 * exist as child views. The invite test must run its steps in order: invite, deliver twice, then
 * pause and resume. Between those steps it checks the sent SMS, the referral status, the opened
 * thread and the free-translation count.
 */
package com.peltemex.bable.contact.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.Host;
import com.peltemex.bable.R;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Referal;
import com.peltemex.bable.mmssms.Utils;
import com.peltemex.bable.stubs.ContactsProvider;
import com.peltemex.bable.ui.messagelist.MessageListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class ContactPickerActivityTest {

    /**
     * Cast to BableApp so the tests can read the free-translation count that a delivered invite
     * raises.
     */
    private final BableApp app = (BableApp) RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, ahead of any ContactsProvider or Host call made in the test
        // body.
        Host.register();
    }

    /** The picker as the premium screens start it. */
    private ActivityController<ContactPickerActivity> picker(String sortOrder) {
        // These extra names and values are the ones PremiumScreensTest.assertStarted expects on
        // the intent the premium screens send, so the picker runs here in that same invite mode.
        Intent intent = new Intent(app, ContactPickerActivity.class)
                .putExtra("EXTRA_THEME", R.style.Theme_Light)
                .putExtra("EXTRA_CONTACT_BADGE_TYPE", "ROUND")
                .putExtra("EXTRA_SHOW_CHECK_ALL", false)
                .putExtra("EXTRA_CONTACT_DESCRIPTION", "PHONE")
                .putExtra("EXTRA_CONTACT_DESCRIPTION_TYPE", Phone.TYPE_MOBILE)
                .putExtra("EXTRA_CONTACT_SORT_ORDER", sortOrder);
        // setup() takes the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ContactPickerActivity.class, intent).setup();
    }

    private static View row(ContactPickerActivity activity, int position) {
        // Idling first lets work already posted to the main looper finish before the list is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contactList);
        // A RecyclerView only creates child rows once it has been measured and laid out; 720 by
        // 1280 exactly gives room for the few rows these tests add. getChildAt counts laid-out
        // children, so position matches the adapter position only while the list is not scrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(position);
    }

    private static String name(ContactPickerActivity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.name)).getText().toString();
    }

    @Test
    public void inviteSendsTheSmsOpensTheThreadAndItsDeliveryCreditsTenTranslationsOnce() throws Exception {
        ContactsProvider.add(app, "Ann Smith", "+31 612 345 678", Phone.TYPE_MOBILE);
        ActivityController<ContactPickerActivity> controller = picker("AUTOMATIC");
        ContactPickerActivity activity = controller.get();
        row(activity, 0).findViewById(R.id.contactInvite).performClick();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // The number is stored with its spaces removed: "+31 612 345 678" becomes "+31612345678".
        assertEquals("+31612345678", sms.getDestinationAddress());
        assertEquals(String.format(Referal.REFERAL_MESSAGE, "Ann Smith"), sms.getText());
        // The referral stays SENDING until the delivery intent is sent.
        assertEquals(Referal.SENDING, DbHelper.getReferal(app, "+31612345678").status);
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(Utils.getOrCreateThreadId(app, "+31612345678"), thread.getLongExtra("thread_id", 0));

        // Worked count: 20 free before delivery, the first delivery adds 10 to make 30, and a
        // second delivery of the same SMS leaves it at 30.
        assertEquals(20, app.getTranslationFreeCountsLeft());
        sms.getDeliveryIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Referal.DELIVERED, DbHelper.getReferal(app, "+31612345678").status);
        assertEquals(30, app.getTranslationFreeCountsLeft());
        sms.getDeliveryIntent().send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, app.getTranslationFreeCountsLeft());

        // Back on the picker the Invite is gone; a row tap still invites, but earns nothing again.
        controller.pause().resume();
        // The pause and resume make the picker show the row again, now without its Invite button.
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.contactInvite).getVisibility());
        row(activity, 0).findViewById(R.id.contactContainer).performClick();
        // The invite sent by the row tap is delivered too, yet the count stays at 30 because this
        // number was already credited.
        Host.deliverLastSms();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30, app.getTranslationFreeCountsLeft());
    }

    @Test
    public void listsTheContactsWithANumberOfTheAskedTypeByName() {
        ContactsProvider.add(app, "Zoe Adams", "+31600000001", Phone.TYPE_MOBILE);
        ContactsProvider.add(app, "Bob Work", "+31600000002", Phone.TYPE_WORK);
        // Only the two mobile numbers are listed, because Bob Work has only a work number. They
        // are in name order, so Ann Young comes first although she was added last.
        ContactsProvider.add(app, "Ann Young", "+31600000003", Phone.TYPE_MOBILE);

        ContactPickerActivity activity = picker("AUTOMATIC").get();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.contactList)).getAdapter().getItemCount());
        assertEquals("Ann Young", name(activity, 0));
        assertEquals("Zoe Adams", name(activity, 1));
    }
}
