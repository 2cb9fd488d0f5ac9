package com.peltemex.bable.receiver;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Language;
import com.peltemex.bable.database.Message;
import com.peltemex.bable.mmssms.Utils;
import com.peltemex.bable.transaction.NotificationManager;
import com.peltemex.bable.ui.view.PremiumReminderDialog;
import com.peltemex.bable.utils.TranslationAndDetectionListener;
import com.peltemex.bable.utils.TranslationAndDetectionUtils;

import java.util.Locale;

/**
 * A received SMS: stored in the inbox and notified; then the thread's Language preference decides.
 * Translation off: nothing more. Set by the user: translated from its language into the device
 * language. Set automatically and not yet detected: detected first, applied with
 * Language.updateLanguage, then translated if still on. The translation is stored for the message
 * as incoming. Without premium, no translation once the free ones are used up: the premium reminder
 * is shown instead.
 */
public class MessagingReceiver extends BroadcastReceiver implements TranslationAndDetectionListener {

    private BableApp mApp;

    @Override
    public void onReceive(Context context, Intent intent) {
        mApp = (BableApp) context.getApplicationContext();
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        String address = messages[0].getDisplayOriginatingAddress();
        StringBuilder body = new StringBuilder();
        for (SmsMessage message : messages) {
            body.append(message.getDisplayMessageBody());
        }
        long threadId = Utils.getOrCreateThreadId(mApp, address);

        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, address);
        values.put(Telephony.Sms.BODY, body.toString());
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.THREAD_ID, threadId);
        values.put(Telephony.Sms.READ, 0);
        values.put(Telephony.Sms.SEEN, 0);
        Uri uri = mApp.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
        NotificationManager.update(mApp);

        Language language = DbHelper.getLanguagePref(mApp, threadId, address);
        if (language.translationEnabled == Language.TRANSLATION_DISABLED) {
            return;
        }
        int messageId = (int) ContentUris.parseId(uri);
        if (language.setBy == Language.SET_BY_AUTO && language.detectionStatus != Language.DETECT_FINISHED) {
            utils(language, threadId, address, uri, messageId, body.toString()).detect(body.toString());
        } else {
            translate(language, threadId, address, uri, messageId, body.toString());
        }
    }

    /** The callbacks echo the message's thread, address, uri and id: the receiver keeps no state per message. */
    private TranslationAndDetectionUtils utils(Language language, long threadId, String address, Uri uri, int messageId, String body) {
        return new TranslationAndDetectionUtils(mApp, language.languageCode, Locale.getDefault().getLanguage(), this,
                address, threadId, 0, uri, messageId, body, language.languageCode);
    }

    private void translate(Language language, long threadId, String address, Uri uri, int messageId, String body) {
        if (!mApp.isPremium() && mApp.isFreeCountsExpired()) {
            new PremiumReminderDialog(mApp).show();
        } else {
            utils(language, threadId, address, uri, messageId, body).translate(body);
        }
    }

    @Override
    public void onDetected(String language, String error, long threadId, String address, int delay, Uri uri,
                           int messageId, String body) {
        if (error == null) {
            Language preference = DbHelper.getLanguagePref(mApp, threadId, address);
            preference.updateLanguage(mApp, language);
            if (preference.translationEnabled == Language.TRANSLATION_ENABLED) {
                translate(preference, threadId, address, uri, messageId, body);
            }
        }
    }

    @Override
    public void onTranslated(String body, String translation, String error, long threadId, String address, int delay,
                             String languageCode, Uri uri, int messageId) {
        if (error == null) {
            DbHelper.insertOrUpdateConversation(mApp,
                    new Message(threadId, messageId, translation, languageCode, Message.MESSAGE_TYPE_INCOMING));
        }
    }
}
