/*
 * Marks one conversation as read in the background, using the thread ID that the starting intent
 * carries.
 */
package com.peltemex.bable.service;

import android.app.IntentService;
import android.content.Intent;

import com.peltemex.bable.data.ConversationLegacy;

public class MarkReadService extends IntentService {

    public MarkReadService() {
        super("MarkReadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // If the intent has no extras this throws; if "thread_id" is absent, getLong returns 0.
        final long threadId = intent.getExtras().getLong("thread_id");

        final ConversationLegacy conversation = new ConversationLegacy(this, threadId);
        conversation.markRead();
    }

}
