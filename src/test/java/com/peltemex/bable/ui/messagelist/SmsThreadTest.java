/*
 * Seeds the SMS provider with received and sent messages, then checks the message list and the
 * unread-notification flow. The app's own NotificationManager is written out in full because
 * android.app.NotificationManager is also imported for the system service.
 */
package com.peltemex.bable.ui.messagelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltemex.bable.Host;
import com.peltemex.bable.R;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Message;
import com.peltemex.bable.mmssms.Utils;
import com.peltemex.bable.service.MarkReadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsThreadTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.register();
    }

    /**
     * The returned row Uri's id is what links a stored translation or a mark-read check back to
     * this inbox row.
     */
    private Uri receive(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        return app.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }

    @Test
    public void threadShowsEachMessageWithItsStoredTranslation() {
        Uri received = receive("+34600111222", "hola amigo", 1000);
        // The received and sent messages share this address, and the list shows both under this
        // one thread id.
        long threadId = Utils.getOrCreateThreadId(app, "+34600111222");
        ContentValues values = new ContentValues();
        values.put("address", "+34600111222");
        values.put("body", "see you");
        values.put("date", 2000);
        app.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
        // Only the received message gets a translation record, keyed by the thread id and the
        // inbox row id cast to int.
        DbHelper.insertOrUpdateConversation(app, new Message(threadId, (int) ContentUris.parseId(received),
                "hello friend", "es", Message.MESSAGE_TYPE_INCOMING));

        MessageListActivity activity = Robolectric.buildActivity(MessageListActivity.class,
                new Intent(app, MessageListActivity.class).putExtra("thread_id", threadId)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.messageList);
        // Row 0 is the received message (date 1000) and row 1 is the sent one (date 2000).
        View first = list.getAdapter().getView(0, null, list);
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("hola amigo", ((TextView) first.findViewById(R.id.body)).getText().toString());
        assertEquals("hello friend", ((TextView) first.findViewById(R.id.translation)).getText().toString());
        assertEquals("see you", ((TextView) second.findViewById(R.id.body)).getText().toString());
        // The sent row has no stored translation, so its translation view is hidden entirely
        // rather than showing empty text.
        assertEquals(View.GONE, second.findViewById(R.id.translation).getVisibility());
    }

    @Test
    public void markReadFromTheNotificationMarksThatThreadReadAndTheLastOneCancelsIt() {
        long first = ContentUris.parseId(receive("+31600000001", "one", 1000));
        receive("+31600000002", "two", 2000);
        // There are two unread messages from different senders, and the posted notification is
        // titled with the newer one, +31600000002 at date 2000.
        com.peltemex.bable.transaction.NotificationManager.update(app);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("+31600000002", shadowOf(notification).getContentTitle().toString());

        // The intent saved in the first action's PendingIntent goes straight to MarkReadService,
        // and handleIntent runs it synchronously on the test thread.
        Intent markRead = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        Robolectric.buildIntentService(MarkReadService.class, markRead).handleIntent();
        // Only the other sender's message stays unread, and the notification is reposted with that
        // sender as its title.
        try (Cursor unread = app.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{"_id"}, "read=0", null, null)) {
            assertEquals(1, unread.getCount());
            assertTrue(unread.moveToFirst() && unread.getLong(0) == first);
        }
        assertEquals("+31600000001", shadowOf(shadowOf(manager).getAllNotifications().get(0)).getContentTitle().toString());

        // Marking the last unread thread read through a plain thread_id extra removes the
        // notification altogether.
        Robolectric.buildIntentService(MarkReadService.class, new Intent().putExtra("thread_id",
                Utils.getOrCreateThreadId(app, "+31600000001"))).handleIntent();
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
    }
}
