package com.peltemex.bable.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Referal;
import com.peltemex.bable.mmssms.Transaction;

/**
 * The sent and delivery reports of a Transaction's message (its uri is the intent's data): a
 * failed send moves it to the failed box; a delivery marks it complete and, for an invitation
 * not yet delivered, marks the referral DELIVERED and adds the referral translations.
 */
public class SmsStatusReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ContentValues values = new ContentValues();
        if (Transaction.SMS_SENT.equals(intent.getAction())) {
            if (getResultCode() != Activity.RESULT_OK) {
                values.put(Telephony.Sms.TYPE, Telephony.Sms.MESSAGE_TYPE_FAILED);
                context.getContentResolver().update(intent.getData(), values, null, null);
            }
            return;
        }
        values.put(Telephony.Sms.STATUS, Telephony.Sms.STATUS_COMPLETE);
        context.getContentResolver().update(intent.getData(), values, null, null);
        Referal referal = DbHelper.getReferalByMessageUri(context, intent.getData().toString());
        if (referal != null && referal.status != Referal.DELIVERED) {
            referal.status = Referal.DELIVERED;
            DbHelper.insertOrUpdateReferal(context, referal);
            ((BableApp) context.getApplicationContext()).addReferalTranslationCounts();
        }
    }
}
