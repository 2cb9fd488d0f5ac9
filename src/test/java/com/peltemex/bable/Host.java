package com.peltemex.bable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;

import com.peltemex.bable.stubs.BillingServiceStandIn;
import com.peltemex.bable.stubs.ContactsProvider;
import com.peltemex.bable.stubs.GoogleTranslateServer;
import com.peltemex.bable.stubs.SmsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.IOException;

/**
 * The host's part for tests and the start command: starts and registers the stand-ins of stubs/
 * (never done by the app itself).
 */
public class Host {

    public static GoogleTranslateServer translateServer;
    public static BillingServiceStandIn billing;

    /**
     * Also puts the contacts of -Dstart.contacts="Ann Smith:+31612345678,Bob:+34600111222" (mobile
     * numbers) on the phone.
     */
    public static void register() throws IOException {
        if (translateServer == null) {
            translateServer = GoogleTranslateServer.start();
        }
        provider(SmsProvider.class, "sms;mms-sms");
        provider(ContactsProvider.class, "com.android.contacts");
        for (String contact : System.getProperty("start.contacts", "").split(",")) {
            if (contact.contains(":")) {
                ContactsProvider.add(RuntimeEnvironment.getApplication(), contact.split(":")[0], contact.split(":")[1], Phone.TYPE_MOBILE);
            }
        }
        // Google Play's billing service, bound through the intent iab.IabHelper binds with
        Application app = RuntimeEnvironment.getApplication();
        billing = new BillingServiceStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingServiceStandIn.BIND_ACTION).setPackage(BillingServiceStandIn.PACKAGE),
                new ComponentName(BillingServiceStandIn.PACKAGE, BillingServiceStandIn.class.getName()), billing);
    }

    private static void provider(Class<? extends android.content.ContentProvider> type, String authorities) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authorities;
        Robolectric.buildContentProvider(type).create(info);
    }

    /**
     * The carrier: reports the last SMS that the app sent, if any, as delivered, by firing its
     * delivery PendingIntent that ShadowSmsManager recorded.
     */
    public static void deliverLastSms() throws PendingIntent.CanceledException {
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        if (sent != null) {
            System.out.println("delivered to " + sent.getDestinationAddress() + ": " + sent.getText());
            sent.getDeliveryIntent().send();
        }
    }
}
