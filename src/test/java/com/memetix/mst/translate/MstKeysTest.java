/*
 * Robolectric test of MstKeys expiry. A key marked expired stays expired for any later Key with
 * the same client id, and getKey stops handing it out. getKey returns null once every key is
 * expired. Storing a month other than the current one under the client id clears the expiry.
 */
package com.memetix.mst.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MstKeysTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final MstKeys keys = new MstKeys(context);

    @Test
    public void anExpiredKeyStaysOutForTheMonthOnly() {
        // A fresh Key object reads back the mark, so expiry is stored in preferences rather than
        // in the object.
        keys.new Key(context, "YOUR_CLIENT_ID_1", "s").setExpired();
        assertTrue(keys.new Key(context, "YOUR_CLIENT_ID_1", "s").isExpired());
        assertFalse(keys.new Key(context, "YOUR_CLIENT_ID_2", "s").isExpired());
        // Twenty draws check that key 1 never comes back, whatever order getKey picks in.
        for (int i = 0; i < 20; i++)
            assertFalse("YOUR_CLIENT_ID_1".equals(keys.getKey().clientId));
        assertEquals(2, keys.keys.size());

        keys.new Key(context, "YOUR_CLIENT_ID_2", "s").setExpired();
        keys.new Key(context, "YOUR_CLIENT_ID_3", "s").setExpired();
        // With all three client ids expired, no key is available.
        assertNull(keys.getKey());

        // Recording a past year-month under the id shows expiry lasts only for the month it was
        // set in.
        PrefUtil.get(context).addString("YOUR_CLIENT_ID_1", "2000-01");
        assertFalse(keys.new Key(context, "YOUR_CLIENT_ID_1", "s").isExpired());
        assertTrue(keys.new Key(context, "YOUR_CLIENT_ID_2", "s").isExpired());
    }
}
