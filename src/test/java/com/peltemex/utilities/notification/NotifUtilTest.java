/*
 * Runs NotifUtil inside a real MainActivity under Robolectric and checks the MaterialDialog it
 * shows, in two ways: as a push handed to sendNotification, or as extras on the launch intent,
 * which the activity reads when it starts. Each test reads the newest dialog through ShadowDialog,
 * then its title and description views, its header view and its positive button, and then the
 * intent that a click on that button starts. setUp runs before each launch, so every activity sees
 * Host registered and pref_key_welcome_seen already set to true.
 */
package com.peltemex.utilities.notification;

import static com.peltemex.bable.utils.TranslationAndDetectionUtilsTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.messaging.RemoteMessage;
import com.peltemex.bable.Host;
import com.peltemex.bable.ui.MainActivity;
import com.peltemex.utilities.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotifUtilTest {

    @Before
    public void setUp() throws Exception {
        // Comes first, because the banner test reads the port from Host.translateServer.
        Host.register();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_key_welcome_seen", true).commit();
    }

    private static MainActivity launch(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // setup() takes the activity through create, start and resume, and idling the main looper
        // then runs any work posted during startup, so a dialog built from the extras exists
        // before the caller asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent.putExtras(extras)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The view is cast to TextView without a check, so an id missing from the dialog throws here
     * rather than failing an assertion.
     */
    private static String text(MaterialDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void messagePayloadShowsTheNotificationTextsAndDismissOpensTheLink() {
        // The empty extras carry no firebasemessage, so any dialog comes only from the
        // sendNotification call below.
        MainActivity activity = launch(new Bundle());
        RemoteMessage message = new RemoteMessage(new RemoteMessage.Notification("Sale", "Half price today"),
                Collections.singletonMap("type", "Message"));
        NotifUtil.sendNotification(activity, message);
        assertEquals(com.peltemex.bable.R.mipmap.ic_launcher, NotifUtil.getIconRes(activity));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sale", text(dialog, R.id.md_styled_dialog_title));
        assertEquals("Half price today", text(dialog, R.id.md_styled_dialog_description));
        // The data has no bannerUrl, so the coloured header stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.md_styled_header_color).getVisibility());
        assertEquals("DISMISS", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        // One click must both close the dialog and start an ACTION_VIEW intent.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void pushWhoseBannerFailsToLoadShowsTheTextOnlyDialog() throws Exception {
        MainActivity activity = launch(new Bundle());
        Map<String, String> data = new HashMap<String, String>();
        data.put("type", "message");
        // The local server only has contexts under the translate path, so this address gets HTTP
        // 404 and the banner cannot load.
        data.put("bannerUrl", "http://127.0.0.1:" + Host.translateServer.port() + "/no-such-banner.png");
        NotifUtil.sendNotification(activity, new RemoteMessage(new RemoteMessage.Notification("Sale", "Half price today"), data));
        // Waits until a dialog exists instead of asserting at once, because the dialog only
        // appears after the banner load has failed.
        await(() -> ShadowDialog.getLatestDialog() != null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Half price today", text(dialog, R.id.md_styled_dialog_description));
        assertEquals(View.GONE, dialog.findViewById(R.id.md_styled_header_color).getVisibility());
    }

    @Test
    public void unknownTypeOrNoMessageShowsNoDialog() {
        Bundle extras = new Bundle();
        extras.putString("firebasemessage", "Take our survey");
        extras.putString("type", "survey");
        launch(extras);
        // The same bundle is reused: putString replaces "survey" with "weblink", and the message
        // extra is then removed, so the second launch has a type but no text.
        extras.putString("type", "weblink");
        extras.remove("firebasemessage");
        launch(extras);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void launchIntentExtrasShowTheDialogWhoseButtonOpensTheStore() {
        Bundle extras = new Bundle();
        extras.putString("firebasemessage", "Translate every message");
        extras.putString("title", "Bable Premium");
        extras.putString("type", "googleplay");
        extras.putString("packageName", "com.peltemex.bable");
        MainActivity activity = launch(extras);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Bable Premium", text(dialog, R.id.md_styled_dialog_title));
        // Once the dialog is built, the activity's intent no longer holds firebasemessage.
        assertFalse(activity.getIntent().hasExtra("firebasemessage"));
        assertEquals("Translate every message", text(dialog, R.id.md_styled_dialog_description));
        assertEquals("GET NOW", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("market://details?id=com.peltemex.bable", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
