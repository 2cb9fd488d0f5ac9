package com.peltemex.bable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.telephony.SmsManager;

import com.google.api.GoogleAPI;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.stubs.BillingServiceStandIn;
import com.peltemex.bable.stubs.ContactsProvider;
import com.peltemex.bable.stubs.GoogleTranslateServer;
import com.peltemex.bable.stubs.SmsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The host's part for tests and the start command: starts and registers the stand-ins of stubs/
 * (never done by the app itself).
 */
public class Host {

    public static GoogleTranslateServer translateServer;
    public static BillingServiceStandIn billing;

    public static void register() throws IOException {
        // Robolectric keeps statics between tests: this test's database, not an earlier test's
        ReflectionHelpers.setStaticField(DbHelper.class, "mInstance", null);
        if (translateServer == null) {
            translateServer = GoogleTranslateServer.start();
        }
        // the address is JVM-wide, while each Robolectric sandbox has its own server
        System.setProperty(GoogleAPI.URL_PROPERTY, translateServer.url());
        provider(SmsProvider.class, "sms;mms-sms");
        provider(ContactsProvider.class, "com.android.contacts");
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

    /**
     * The phone's radio: an SMS from address arrives, broadcast as the system does (action
     * SMS_DELIVER_ACTION or SMS_RECEIVED_ACTION) with its GSM SMS-DELIVER PDU, text in UCS-2.
     */
    public static void receiveSms(String action, String address, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        String digits = address.replace("+", "");
        pdu.write(0);                                   // no service centre address
        pdu.write(0x04);                                // SMS-DELIVER, no more messages
        pdu.write(digits.length());
        pdu.write(address.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {  // semi-octets, low digit first
            pdu.write((i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF) << 4 | digits.charAt(i) - '0');
        }
        pdu.write(0);                                   // protocol id
        pdu.write(0x08);                                // UCS-2
        pdu.write(new byte[]{0x52, 0x10, 0x10, 0x21, 0, 0, 0}, 0, 7);   // time stamp 2025-01-01 12:00
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(text.length);
        pdu.write(text, 0, text.length);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action)
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
