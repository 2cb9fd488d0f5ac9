package com.peltemex.bable.common;

import static org.junit.Assert.assertEquals;

import com.peltemex.bable.enums.QKPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveViewManagerTest {

    @Test
    public void refreshesAtOnceAndOnEachChangeOfItsPreference() {
        List<String> refreshed = new ArrayList<>();
        Object owner = new Object();
        LiveViewManager.registerView(QKPreference.THEME, owner, refreshed::add);
        assertEquals(1, refreshed.size());

        QKPreferences.getPrefs().edit().putString(QKPreference.BACKGROUND.getKey(), "dark").commit();
        assertEquals(1, refreshed.size());
        QKPreferences.getPrefs().edit().putString(QKPreference.THEME.getKey(), "#123456").commit();
        assertEquals(2, refreshed.size());
        assertEquals(QKPreference.THEME.getKey(), refreshed.get(1));
    }
}
