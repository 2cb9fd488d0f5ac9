/*
 * Checks the theme colour tools opened from MainActivity's menu. These are the palette and hex
 * dialog with its seek bars, the launcher icon choice, and a colour kept per conversation in
 * MessageListActivity. Colour changes are animated, so tests call finishAnimations before reading
 * the final colour. The starting theme colour is 0xFF0FA739, stored as "#0FA739".
 */
package com.peltemex.bable.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.peltemex.bable.Host;
import com.peltemex.bable.R;
import com.peltemex.bable.common.ConversationPrefsHelper;
import com.peltemex.bable.common.LiveViewManager;
import com.peltemex.bable.common.QKPreferences;
import com.peltemex.bable.common.utils.ColorUtils;
import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.ui.messagelist.MessageListActivity;
import com.peltemex.bable.ui.welcome.PermissionsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    private MainActivity main;

    @Before
    public void setUp() {
        // Committed synchronously so MainActivity, built next, sees the welcome as already shown.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("pref_key_welcome_seen", true).commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private AlertDialog open(int menuItem) {
        shadowOf(main).clickMenuItem(menuItem);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void finishAnimations() {
        // Advances the main looper's clock by one second, enough here for the colour animation to
        // reach its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ViewGroup customView(AlertDialog dialog) {
        // The dialog's own view is the first child inside AppCompat's custom frame.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
    }

    @Test
    public void swatchSetsThemeColourAndLiveViewsHearIt() {
        List<Integer> heard = new ArrayList<>();
        // The listener is registered with the test as its owner and records the theme colour on
        // every THEME change.
        LiveViewManager.registerView(QKPreference.THEME, this, key -> heard.add(ThemeManager.getColor()));
        AlertDialog dialog = open(R.id.theme_color);
        ViewGroup palette = (ViewGroup) dialog.findViewById(R.id.palette);
        ((ViewGroup) palette.getChildAt(1)).getChildAt(0).performClick(); // 0xFF2196F3
        assertFalse(dialog.isShowing());
        // The colour is stored as a "#RRGGBB" string without alpha.
        assertEquals("#2196F3", QKPreferences.getString(QKPreference.THEME));

        finishAnimations();
        assertTrue(heard.size() > 3); // the frames between the two colours
        assertEquals(0xFF2196F3, (int) heard.get(heard.size() - 1));
        assertEquals(0xFF2196F3, ThemeManager.getColor());
        // The status bar gets the darkened form of the new colour.
        assertEquals(ColorUtils.darken(0xFF2196F3), main.getWindow().getStatusBarColor());
    }

    @Test
    public void themeColourPaintsTheOpenToolbarAndNewScreens() {
        // Setting the colour directly repaints the open toolbar, and screens opened afterwards
        // start in that colour.
        ThemeManager.setColor(main, 0xFF9C27B0);
        finishAnimations();
        assertEquals(0xFF9C27B0, ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        PermissionsActivity later = Robolectric.setupActivity(PermissionsActivity.class);
        assertEquals(0xFF9C27B0, ((ColorDrawable) later.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(ColorUtils.darken(0xFF9C27B0), later.getWindow().getStatusBarColor());
    }

    @Test
    public void validHexSetsColourAndInvalidShowsErrorMark() {
        AlertDialog dialog = open(R.id.theme_color);
        EditText hex = (EditText) dialog.findViewById(R.id.hex);
        View error = dialog.findViewById(R.id.error);
        // "12345G" is not hex, so the error mark shows. OK does not close the dialog, and the
        // stored theme stays "#0FA739".
        hex.setText("12345G");
        assertEquals(View.VISIBLE, error.getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("#0FA739", QKPreferences.getString(QKPreference.THEME));

        // Valid hex hides the mark, OK closes the dialog, and "123456" becomes 0xFF123456 once
        // full alpha is added.
        hex.setText("123456");
        assertEquals(View.GONE, error.getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        finishAnimations();
        assertEquals(0xFF123456, ThemeManager.getColor());
    }

    @Test
    public void cancelLeavesTheColour() {
        AlertDialog dialog = open(R.id.theme_color);
        ((EditText) dialog.findViewById(R.id.hex)).setText("654321");
        // Cancel discards the typed hex, so the colour stays at the starting 0xFF0FA739.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        finishAnimations();
        assertEquals(0xFF0FA739, ThemeManager.getColor());
    }

    @Test
    public void seekBarsAndHexFieldFollowEachOther() {
        AlertDialog dialog = open(R.id.theme_color);
        EditText hex = (EditText) dialog.findViewById(R.id.hex);
        SeekBar red = (SeekBar) dialog.findViewById(R.id.red);
        // The fields start from the current colour, so red is 0x0F from "0FA739".
        assertEquals("0FA739", hex.getText().toString());
        assertEquals(0x0F, red.getProgress());

        dialog.findViewById(R.id.tab_2).performClick();
        assertEquals(1, ((ViewPager) dialog.findViewById(R.id.pager)).getCurrentItem());
        // Typing "102030" sets the bars to 0x10, 0x20 and 0x30, and the red label shows 16, the
        // decimal value of 0x10.
        hex.setText("102030");
        assertEquals(0x10, red.getProgress());
        assertEquals(0x20, ((SeekBar) dialog.findViewById(R.id.green)).getProgress());
        assertEquals(0x30, ((SeekBar) dialog.findViewById(R.id.blue)).getProgress());
        assertEquals("16", ((TextView) dialog.findViewById(R.id.red_value)).getText().toString());

        // One right key press raises red, and the hex field is rewritten with two upper-case
        // digits for red followed by the unchanged "2030".
        red.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertTrue(red.getProgress() > 0x10);
        assertEquals(String.format("%02X2030", red.getProgress()), hex.getText().toString());
    }

    @Test
    public void iconChoiceEnablesItsLauncherEntryOnly() {
        AlertDialog dialog = open(R.id.icon);
        // Picking the second icon enables only the IconBlue launcher entry and disables the green
        // and red ones.
        customView(dialog).getChildAt(1).performClick();
        PackageManager pm = main.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(main, "com.peltemex.bable.ui.IconBlue")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(main, "com.peltemex.bable.ui.IconGreen")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(main, "com.peltemex.bable.ui.IconRed")));
    }

    @Test
    public void conversationColourIsStoredForItsThread() throws Exception {
        // Registered here only, since this is the only test in the class that opens a message
        // thread.
        Host.register();
        MessageListActivity thread = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("thread_id", 7L)).setup().get();
        shadowOf(thread).clickMenuItem(R.id.conversation_color);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((ViewGroup) customView(dialog).getChildAt(0)).getChildAt(0).performClick(); // 0xFFF44336
        // The picked colour is stored for thread 7 only. Thread 8 and the app theme keep
        // 0xFF0FA739, while thread 7's toolbar and status bar take the new colour.
        assertFalse(dialog.isShowing());
        assertEquals(0xFFF44336, new ConversationPrefsHelper(main, 7).getColor());
        assertEquals(0xFF0FA739, new ConversationPrefsHelper(main, 8).getColor());
        assertEquals(0xFF0FA739, ThemeManager.getColor());
        assertEquals(0xFFF44336, ((ColorDrawable) thread.findViewById(R.id.toolbar).getBackground()).getColor());
        assertEquals(ColorUtils.darken(0xFFF44336), thread.getWindow().getStatusBarColor());

        MessageListActivity other = Robolectric.buildActivity(MessageListActivity.class,
                new Intent().putExtra("thread_id", 8L)).setup().get();
        assertEquals(0xFF0FA739, ((ColorDrawable) other.findViewById(R.id.toolbar).getBackground()).getColor());
        // A screen opened again for thread 7 reads its stored colour, while thread 8 opens in the
        // theme colour.
        thread = Robolectric.buildActivity(MessageListActivity.class, new Intent().putExtra("thread_id", 7L)).setup().get();
        assertEquals(0xFFF44336, ((ColorDrawable) thread.findViewById(R.id.toolbar).getBackground()).getColor());
    }
}
