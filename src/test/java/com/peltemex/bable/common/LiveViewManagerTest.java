package com.peltemex.bable.common;

import static org.junit.Assert.assertEquals;

import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.ui.welcome.PermissionsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LiveViewManagerTest {

    @Test
    public void refreshesAtOnceAndOnEachChangeOfItsPreferenceUntilItsScreenIsDestroyed() {
        ActivityController<PermissionsActivity> screen = Robolectric.buildActivity(PermissionsActivity.class).setup();
        List<String> refreshed = new ArrayList<>();
        LiveViewManager.registerView(QKPreference.THEME, screen.get(), refreshed::add);
        assertEquals(1, refreshed.size());

        QKPreferences.getPrefs().edit().putString(QKPreference.BACKGROUND.getKey(), "dark").commit();
        assertEquals(1, refreshed.size());
        QKPreferences.getPrefs().edit().putString(QKPreference.THEME.getKey(), "#123456").commit();
        assertEquals(2, refreshed.size());
        assertEquals(QKPreference.THEME.getKey(), refreshed.get(1));

        screen.pause().stop().destroy();
        QKPreferences.getPrefs().edit().putString(QKPreference.THEME.getKey(), "#654321").commit();
        assertEquals(2, refreshed.size());
    }
}
