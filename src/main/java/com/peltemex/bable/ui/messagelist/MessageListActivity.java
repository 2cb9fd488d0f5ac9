/*
 * Lists one SMS thread's messages, oldest first, with each message's stored translation beneath it
 * when there is one. The thread id travels as the thread_id extra, and onCreate, getToolbarColor
 * and the colour menu item all read it. A custom binder turns each row into a left or right
 * bubble. The cursor it opens lives as long as the activity.
 */
package com.peltemex.bable.ui.messagelist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.peltemex.bable.R;
import com.peltemex.bable.common.ConversationPrefsHelper;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Message;
import com.peltemex.bable.ui.ThemeManager;
import com.peltemex.bable.ui.base.QKActivity;

/**
 * A thread's messages, oldest first, each with its stored translation when there is one.
 */
public class MessageListActivity extends QKActivity {
    /**
     * Kept as a field so onDestroy can close it.
     */
    private Cursor mCursor;

    /**
     * Only threadId goes into the intent.
     */
    public static void launch(QKActivity context, long threadId, long rowId, String pattern, boolean showImmediate) {
        context.startActivity(new Intent(context, MessageListActivity.class).putExtra("thread_id", threadId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        showBackButton(true);
        // A missing extra gives thread 0.
        final long threadId = getIntent().getLongExtra("thread_id", 0);
        // Column order matters below: 0 _ID, 1 ADDRESS, 2 BODY, 3 TYPE; rows are sorted by DATE
        // ascending.
        mCursor = getContentResolver().query(Telephony.Sms.CONTENT_URI, new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS,
                Telephony.Sms.BODY, Telephony.Sms.TYPE}, Telephony.Sms.THREAD_ID + "=?", new String[]{String.valueOf(threadId)}, Telephony.Sms.DATE);
        if (mCursor.moveToFirst()) {
            // The title is the first message's address; an empty thread keeps the activity's own
            // title.
            setTitle(mCursor.getString(1));
        }
        // BODY fills body, _ID feeds the translation lookup, and TYPE drives bubble side and
        // colour.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.message_list_item, mCursor,
                new String[]{Telephony.Sms.BODY, Telephony.Sms._ID, Telephony.Sms.TYPE}, new int[]{R.id.body, R.id.translation, R.id.messageItem}, 0);
        adapter.setViewBinder(new SimpleCursorAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Cursor cursor, int column) {
                if (view.getId() == R.id.translation) {
                    // The column here is _ID, so each bound row runs one database lookup by thread
                    // and message id.
                    Message translation = DbHelper.getTranslatedMessageIfAny(MessageListActivity.this, threadId, cursor.getInt(column));
                    ((TextView) view).setText(translation == null ? "" : translation.message);
                    // Rows without a translation hide the view entirely, so they take no space.
                    view.setVisibility(translation == null ? View.GONE : View.VISIBLE);
                    return true;
                }
                if (view.getId() == R.id.messageItem) {
                    // Only inbox messages count as received, on the left; sent, draft or any other
                    // type goes right.
                    boolean received = cursor.getInt(column) == Telephony.Sms.MESSAGE_TYPE_INBOX;
                    ((LinearLayout) view).setGravity(received ? Gravity.LEFT : Gravity.RIGHT);
                    view.findViewById(R.id.bubble).setBackgroundResource(received ? R.color.message_received : R.color.message_sent);
                    return true;
                }
                // Returning false lets SimpleCursorAdapter bind the body text itself.
                return false;
            }
        });
        ((ListView) findViewById(R.id.messageList)).setAdapter(adapter);
    }

    /** The thread's own colour, the theme colour until one is chosen. */
    @Override
    protected int getToolbarColor() {
        // A new helper is built for the thread on each call.
        return new ConversationPrefsHelper(this, getIntent().getLongExtra("thread_id", 0)).getColor();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.conversation_color) {
            ThemeManager.showConversationColorPicker(this,
                    new ConversationPrefsHelper(this, getIntent().getLongExtra("thread_id", 0)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Closed here because the adapter was created without automatic requery or ownership of
        // the cursor.
        mCursor.close();
        super.onDestroy();
    }
}
