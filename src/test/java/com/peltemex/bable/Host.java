package com.peltemex.bable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.peltemex.bable.stubs.BillingServiceStandIn;
import com.peltemex.bable.stubs.GoogleTranslateServer;

import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/**
 * The host's part for tests and the start command: starts and registers the stand-ins of stubs/
 * (never done by the app itself).
 */
public class Host {

    public static GoogleTranslateServer translateServer;
    public static BillingServiceStandIn billing;

    public static void register() throws IOException {
        if (translateServer == null) {
            translateServer = GoogleTranslateServer.start();
        }
        // Google Play's billing service, bound through the intent iab.IabHelper binds with
        Application app = RuntimeEnvironment.getApplication();
        billing = new BillingServiceStandIn(app);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(BillingServiceStandIn.BIND_ACTION).setPackage(BillingServiceStandIn.PACKAGE),
                new ComponentName(BillingServiceStandIn.PACKAGE, BillingServiceStandIn.class.getName()), billing);
    }
}
