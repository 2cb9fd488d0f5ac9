/*
 * Walks the first-run path. MainActivity sends a new user to IntroActivity, and finishing the
 * intro stores the welcome flag and opens PermissionsActivity. That screen returns to MainActivity
 * once SEND_SMS and READ_CONTACTS are both held. Robolectric gives each test a fresh application,
 * so the flag and all permissions start unset in every test.
 */
package com.peltemex.bable.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.peltemex.bable.R;
import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WelcomeFlowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launchGoesToIntroUntilWelcomeSeen() {
        // With pref_key_welcome_seen unset, MainActivity starts the intro and finishes itself
        // instead of staying open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());

        // commit() writes synchronously, so the next MainActivity already reads the flag as true
        // and stays open.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_welcome_seen", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
    }

    @Test
    public void introDoneMarksWelcomeSeenAndOpensPermissions() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // The intro sets the flag itself before handing over to the permissions screen.
        intro.onDonePressed();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_key_welcome_seen", false));
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void permissionCardsFollowGrantsAndContinueOpensMain() {
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        TextView smsButton = (TextView) activity.findViewById(R.id.permissionSmsButton);
        TextView contactButton = (TextView) activity.findViewById(R.id.permissionContactButton);
        View continueButton = activity.findViewById(R.id.continueCardButton);
        assertEquals("REQUEST PERMISSION", smsButton.getText().toString());
        // The continue card stays hidden until both permissions are held.
        assertEquals(View.GONE, continueButton.getVisibility());

        // The SMS card asks for SEND_SMS, and the answer redraws it as granted.
        smsButton.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.SEND_SMS, request.requestedPermissions[0]);
        // Robolectric records the permission request but never answers it. The test grants the
        // permission on the application and delivers the result itself. The SMS button then
        // becomes a disabled "PERMISSION GRANTED" label, while the contacts card is left as it
        // was.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("PERMISSION GRANTED", smsButton.getText().toString());
        assertFalse(smsButton.isEnabled());
        assertEquals("REQUEST PERMISSION", contactButton.getText().toString());
        assertEquals(View.GONE, continueButton.getVisibility());

        // Already granted: the callback answers at once and the cards redraw.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        contactButton.performClick();
        assertEquals("PERMISSION GRANTED", contactButton.getText().toString());
        // With both permissions held, the continue card appears.
        assertEquals(View.VISIBLE, continueButton.getVisibility());

        continueButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // loadDefaults wrote the app's default preferences
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains(QKPreference.THEME.getKey()));
    }

    @Test
    public void permissionsAlreadyHeldSkipToMain() {
        // Both permissions are granted before launch, so setup alone makes PermissionsActivity
        // start MainActivity, with no click.
        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS);
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
