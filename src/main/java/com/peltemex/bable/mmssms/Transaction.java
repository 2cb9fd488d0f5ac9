/*
 * For each address the text is first stored in the sent box, and that row's uri becomes the data
 * of every report intent before the send. SmsStatusReceiver later finds the same row, and any
 * referral, from the report.
 */
package com.peltemex.bable.mmssms;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Referal;
import com.peltemex.bable.receiver.SmsStatusReceiver;

import java.util.ArrayList;

/**
 * Sends a text through the platform SmsManager, with sent and delivery reports to
 * SmsStatusReceiver, and stores it in the sent box. An invitation is recorded as a SENDING
 * referral under the number and the stored message's uri.
 */
public class Transaction {
    public static final String SMS_SENT = "com.peltemex.bable.SMS_SENT";
    public static final String SMS_DELIVERED = "com.peltemex.bable.SMS_DELIVERED";

    private final Context mContext;
    private final Settings mSettings;

    public Transaction(Context context, Settings settings) {
        mContext = context;
        mSettings = settings;
    }

    public void sendNewMessage(Message message, long threadId) {
        String text = message.toString();
        // Splits the referral template at "%s". A text counts as an invitation when it starts with
        // the part before and ends with the part after; for example, "A %s B" gives "A " and " B",
        // which "A xyz B" matches.
        String[] invitation = Referal.REFERAL_MESSAGE.split("%s");
        SmsManager smsManager = SmsManager.getDefault();
        for (String address : message.getAddresses()) {
            ContentValues values = new ContentValues();
            values.put(Telephony.Sms.ADDRESS, address);
            values.put(Telephony.Sms.BODY, text);
            values.put(Telephony.Sms.THREAD_ID, threadId);
            values.put(Telephony.Sms.READ, 1);
            // With delivery reports on, the row starts PENDING and is set COMPLETE by the delivery
            // report; otherwise it is NONE.
            values.put(Telephony.Sms.STATUS, mSettings.deliveryReports ? Telephony.Sms.STATUS_PENDING : Telephony.Sms.STATUS_NONE);
            Uri uri = mContext.getContentResolver().insert(Telephony.Sms.Sent.CONTENT_URI, values);
            if (text.startsWith(invitation[0]) && text.endsWith(invitation[1])) {
                // The referral is keyed by the stored row's uri, the same uri the delivery report
                // carries.
                DbHelper.insertAndCheckReferal(mContext, new Referal(address, Referal.SENDING, uri.toString()));
            }
            // Element 0 of calculateLength is the number of SMS parts the text needs; one part is
            // sent whole, more are split below.
            if (SmsMessage.calculateLength(text, false)[0] == 1) {
                smsManager.sendTextMessage(address, null, text, report(SMS_SENT, uri), mSettings.deliveryReports ? report(SMS_DELIVERED, uri) : null);
            } else {
                ArrayList<String> parts = smsManager.divideMessage(text);
                ArrayList<PendingIntent> sentIntents = new ArrayList<>();
                ArrayList<PendingIntent> deliveryIntents = new ArrayList<>();
                for (int i = 0; i < parts.size(); i++) {
                    // Every part gets its own report, and all of them carry the same uri, so a
                    // failed part marks the whole row failed.
                    sentIntents.add(report(SMS_SENT, uri));
                    deliveryIntents.add(mSettings.deliveryReports ? report(SMS_DELIVERED, uri) : null);
                }
                smsManager.sendMultipartTextMessage(address, null, parts, sentIntents, deliveryIntents);
            }
        }
    }

    /**
     * Request code 0 for all; intents that differ only in their uri are distinct, so each message
     * gets its own PendingIntent, and the parts of one message share one.
     */
    private PendingIntent report(String action, Uri uri) {
        return PendingIntent.getBroadcast(mContext, 0, new Intent(action, uri, mContext, SmsStatusReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
    }
}
