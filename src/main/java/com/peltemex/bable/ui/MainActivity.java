/*
 * Serves as the launcher screen. On create it sends users who have not seen the welcome to the
 * intro and stops there. Otherwise it may start the premium reminder, then fills a list with
 * contacts loaded for mobile numbers and shows any notification carried in the launch extras. A
 * later SENDTO intent with an smsto: URI, arriving through onNewIntent, swaps the list for a
 * prefilled compose panel. Send parses the recipients and sends one message to all of them in a
 * shared thread, then hides the panel and opens that thread.
 */
package com.peltemex.bable.ui;

import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.R;
import com.peltemex.bable.common.utils.PhoneNumberUtils;
import com.peltemex.bable.contact.contact.ContactAdapter;
import com.peltemex.bable.contact.contact.ContactDescription;
import com.peltemex.bable.contact.contact.ContactSortOrder;
import com.peltemex.bable.contact.core.ContactImpl;
import com.peltemex.bable.contact.picture.ContactPictureType;
import com.peltemex.bable.mmssms.Message;
import com.peltemex.bable.mmssms.Transaction;
import com.peltemex.bable.transaction.SmsHelper;
import com.peltemex.bable.ui.base.QKActivity;
import com.peltemex.bable.ui.messagelist.MessageListActivity;
import com.peltemex.bable.ui.view.AutoCompleteContactView;
import com.peltemex.bable.ui.welcome.IntroActivity;
import com.peltemex.utilities.notification.NotifUtil;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The launcher. Until the welcome is seen it hands over to IntroActivity; then it opens the
 * premium reminder once the free translations are used up, lists the contacts with their language
 * flags, shows the in-app notification its extras carry, and opens compose (recipients, body,
 * Send) for a SENDTO smsto: intent.
 */
public class MainActivity extends QKActivity {
    private RecyclerView mContactList;
    /**
     * These views are only assigned after the welcome check passes, so they stay null if onCreate
     * returned early for the intro.
     */
    private View mCompose;
    private AutoCompleteContactView mRecipients;
    private EditText mBody;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The early return comes before setContentView, so no layout or views are set up for an
        // activity that is already finishing.
        if (!getPrefs().getBoolean("pref_key_welcome_seen", false)) {
            startActivity(new Intent(this, IntroActivity.class));
            finish();
            return;
        }
        BableApp app = (BableApp) getApplication();
        // The reminder is started on top, but this activity still builds its layout underneath and
        // stays on the back stack.
        if (!app.isPremium() && app.isFreeCountsExpired()) {
            startActivity(new Intent(this, PremiumReminderActivity.class));
        }
        setContentView(R.layout.activity_main);
        setTitle(getString(R.string.app_name));
        mContactList = (RecyclerView) findViewById(R.id.contactList);
        mContactList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the same description and phone type as the load call, so the rows
        // describe the numbers that were loaded.
        mContactList.setAdapter(new ContactAdapter(this, ContactImpl.load(this, ContactDescription.PHONE, Phone.TYPE_MOBILE,
                ContactSortOrder.AUTOMATIC), ContactPictureType.ROUND, ContactDescription.PHONE, Phone.TYPE_MOBILE, false));
        mCompose = findViewById(R.id.compose);
        mRecipients = (AutoCompleteContactView) findViewById(R.id.recipients);
        mBody = (EditText) findViewById(R.id.composeBody);
        findViewById(R.id.composeSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        NotifUtil.showNotification(this, getIntent().getExtras());
    }

    /**
     * Public: the contact list's rows hand their compose intent (SENDTO smsto:) to it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any other action or scheme is ignored and leaves the current screen as it is; for
        // example, smsto:12345 yields the recipient 12345.
        if (Intent.ACTION_SENDTO.equals(intent.getAction()) && intent.getData() != null
                && "smsto".equals(intent.getData().getScheme())) {
            // Clearing first makes the new intent's address replace earlier recipients instead of
            // adding to them.
            mRecipients.setText("");
            mRecipients.append(intent.getData().getSchemeSpecificPart());
            mBody.setText(intent.getStringExtra("sms_body"));
            showCompose(true);
        }
    }

    private void showCompose(boolean show) {
        mCompose.setVisibility(show ? View.VISIBLE : View.GONE);
        mContactList.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Sends the body to every recipient in one thread, then opens that thread.
     */
    private void send() {
        // The set drops numbers that match once separators are stripped and keeps the typed order,
        // so two spellings of one number send a single copy.
        Set<String> addresses = new LinkedHashSet<>();
        for (Rfc822Token token : Rfc822Tokenizer.tokenize(mRecipients.getText())) {
            addresses.add(PhoneNumberUtils.stripSeparators(token.getAddress()));
        }
        String body = mBody.getText().toString();
        // With no recipient or a blank body nothing is sent, and the compose panel stays open with
        // its text.
        if (addresses.isEmpty() || body.trim().isEmpty()) {
            return;
        }
        // The thread id comes from the same address set, so the thread opened below is the one the
        // message was sent into.
        long threadId = Telephony.Threads.getOrCreateThreadId(this, addresses);
        new Transaction(this, SmsHelper.getSendSettings(this)).sendNewMessage(new Message(body, addresses.toArray(new String[0])), threadId);
        showCompose(false);
        MessageListActivity.launch(this, threadId, -1, null, true);
    }

    @Override
    public void onBackPressed() {
        // The null check covers the case where onCreate returned early for the intro before the
        // compose view was found.
        if (mCompose != null && mCompose.getVisibility() == View.VISIBLE) {
            showCompose(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not handled here fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.theme_color:
                ThemeManager.showColorPicker(this);
                return true;
            case R.id.icon:
                ThemeManager.showIconPicker(this);
                return true;
            case R.id.premium:
                startActivity(new Intent(this, PremiumSettingsActivity.class));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
