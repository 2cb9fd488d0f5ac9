/*
 * UniqueID.generate returns a Base64 string that decodes to an "AI:" part holding
 * Settings.Secure.ANDROID_ID joined to a "WMA:" part.
 */
package com.peltemex.bable.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UniqueIDTest {

    @Test
    public void keyIsBuiltFromTheFirstTwoSourcesAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        String id = UniqueID.generate(context);
        assertEquals("AI:a1b2c3:WMA:02:00:00:00:00:00", new String(Base64.decode(id, Base64.DEFAULT)));
        // After ANDROID_ID changes, generate still returns the first key, so a key once built is
        // kept rather than rebuilt from the new value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "ffff");
        assertEquals(id, UniqueID.generate(context));
    }

    @Test
    public void keyIsBuiltWithoutThePhoneStatePermission() {
        Context context = RuntimeEnvironment.getApplication();
        // Denying the phone-state permission leaves the decoded key unchanged, so building it
        // needs no phone-state access.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("AI:a1b2c3:WMA:02:00:00:00:00:00", new String(Base64.decode(UniqueID.generate(context), Base64.DEFAULT)));
    }
}
