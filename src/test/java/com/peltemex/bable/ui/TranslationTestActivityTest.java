/*
 * Drives TranslationTestActivity through its buttons against the registered Host, and checks the
 * Play Services helpers. Each test registers Host first. tearDown clears the failing flag on the
 * static translateServer, so a test that makes it fail cannot break the next test.
 */
package com.peltemex.bable.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import com.peltemex.bable.Host;
import com.peltemex.bable.PlayServicesUtils;
import com.peltemex.bable.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslationTestActivityTest {

    @Before
    public void setUp() throws Exception {
        Host.register();
    }

    @After
    public void tearDown() {
        Host.translateServer.setFailing(false);
    }

    /**
     * Idling the main looper after the click lets results posted back to the main thread, such as
     * an AsyncTask's onPostExecute, reach the views before the caller asserts.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void translateAndDetectThroughGoogleAndToastAnError() {
        // AsyncTask background work runs inline on the calling thread, so a click has finished its
        // request by the time click() idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<TranslationTestActivity> controller = Robolectric.buildActivity(TranslationTestActivity.class).setup();
        TranslationTestActivity activity = controller.get();
        TextView output = (TextView) activity.findViewById(R.id.textView);

        click(activity, R.id.translate);
        assertEquals("Waar ben je man?", output.getText().toString());
        click(activity, R.id.detect);
        assertEquals("es", output.getText().toString());

        Host.translateServer.setFailing(true);
        // With the service failing, the error goes to a toast and the output keeps the earlier
        // "es" instead of being cleared.
        click(activity, R.id.translate);
        assertEquals("Translation Error", ShadowToast.getTextOfLatestToast());
        assertEquals("es", output.getText().toString());

        // Pausing the activity is enough to make it finish.
        controller.pause();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playServicesMissingAndStoreIntentFallsBackToTheBrowser() {
        Activity activity = Robolectric.setupActivity(TranslationTestActivity.class);
        assertFalse(PlayServicesUtils.checkGooglePlaySevices(activity));

        Intent store = PlayServicesUtils.playStoreIntent(activity, "com.google.android.gms", true);
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.gms", store.getDataString());

        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "com.android.vending";
        market.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW).setData(android.net.Uri.parse("market://details?id=com.google.android.gms")), market);
        store = PlayServicesUtils.playStoreIntent(activity, "com.google.android.gms", true);
        assertEquals("market://details?id=com.google.android.gms", store.getDataString());
    }
}
