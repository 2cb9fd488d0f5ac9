package com.peltemex.bable.data;

import android.content.ContentValues;
import android.content.Context;
import android.provider.Telephony;

import com.peltemex.bable.transaction.NotificationManager;

/**
 * A thread of the phone's SMS store.
 */
public class ConversationLegacy {
    private final Context mContext;
    private final long mThreadId;

    public ConversationLegacy(Context context, long threadId) {
        mContext = context;
        mThreadId = threadId;
    }

    /**
     * Marks the thread's unread messages read and seen, and updates the notification.
     */
    public void markRead() {
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.READ, 1);
        values.put(Telephony.Sms.SEEN, 1);
        mContext.getContentResolver().update(Telephony.Sms.Inbox.CONTENT_URI, values,
                Telephony.Sms.THREAD_ID + "=? AND " + Telephony.Sms.READ + "=0", new String[]{String.valueOf(mThreadId)});
        NotificationManager.update(mContext);
    }
}
