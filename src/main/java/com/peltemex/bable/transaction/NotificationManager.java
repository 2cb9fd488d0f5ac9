/*
 * update reads every unread inbox row, newest first, and builds one notification under a fixed id
 * from the first row. The sender becomes the title, the body the text, and the unread count the
 * number. Each call replaces the previous notification; when nothing is unread, it is cancelled
 * instead. MessagingReceiver calls it after storing a message.
 */
package com.peltemex.bable.transaction;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.app.NotificationCompat;

import com.peltemex.bable.R;
import com.peltemex.bable.service.MarkReadService;
import com.peltemex.bable.ui.messagelist.MessageListActivity;

/**
 * The notification of unread messages: the latest one, with the count, opening its thread and
 * with Mark read for it; cancelled when nothing is unread.
 */
public class NotificationManager {
    /**
     * A single fixed id, so each notify replaces the earlier notification.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "messages";

    public static void update(Context context) {
        android.app.NotificationManager manager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The READ=0 filter with DATE DESC puts the newest unread message on the first row.
        Cursor cursor = context.getContentResolver().query(Telephony.Sms.Inbox.CONTENT_URI, new String[]{Telephony.Sms.THREAD_ID,
                Telephony.Sms.ADDRESS, Telephony.Sms.BODY}, Telephony.Sms.READ + "=0", null, Telephony.Sms.DATE + " DESC");
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                manager.cancel(NOTIFICATION_ID);
                return;
            }
            // Channels are required from Android 8.0; creating one again with the same id is
            // allowed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel),
                        android.app.NotificationManager.IMPORTANCE_DEFAULT));
            }
            // Both intents carry only the newest unread message's thread id.
            Intent thread = new Intent(context, MessageListActivity.class).putExtra("thread_id", cursor.getLong(0));
            Intent markRead = new Intent(context, MarkReadService.class).putExtra("thread_id", cursor.getLong(0));
            // The number counts unread messages across all threads. Request code 0 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent each and replaces its extras, so the
            // thread id stays current.
            manager.notify(NOTIFICATION_ID, new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(cursor.getString(1))
                    .setContentText(cursor.getString(2))
                    .setNumber(cursor.getCount())
                    .setAutoCancel(true)
                    .setContentIntent(PendingIntent.getActivity(context, 0, thread, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                    .addAction(0, context.getString(R.string.mark_read),
                            PendingIntent.getService(context, 0, markRead, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
                    .build());
        } finally {
            // Runs on every path, including the early return when nothing is unread.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
