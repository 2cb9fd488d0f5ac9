package com.peltemex.bable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.Telephony;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peltemex.bable.mmssms.Utils;
import com.peltemex.bable.stubs.ContactsProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): boots BableApp under Robolectric with the host stand-ins
 * registered, sets the boolean preferences -Dstart.flags (comma-separated keys) true, launches
 * the launcher activity or -Dstart.activity, picks the options menu item -Dstart.menu (an id name)
 * if given, follows the activities it starts, prints the texts on screen and writes a PNG
 * screenshot. -Dstart.click=TEXT first clicks the first view showing TEXT (in the dialog on top,
 * if one shows), lets the carrier report an SMS sent by it delivered, and prints the free
 * translations left before and after.
 * -Dstart.sms="ADDRESS:TEXT|..." first delivers those SMS_RECEIVED broadcasts, and the activity
 * gets the thread of the first one (extra thread_id).
 * Not a test: Surefire's default includes leave it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.register();
        // -Dstart.contacts="Ann Smith:+31612345678,Bob:+34600111222": mobile numbers on the phone
        for (String contact : System.getProperty("start.contacts", "").split(",")) {
            if (contact.contains(":")) {
                ContactsProvider.add(RuntimeEnvironment.getApplication(), contact.split(":")[0], contact.split(":")[1], Phone.TYPE_MOBILE);
            }
        }
        for (String flag : System.getProperty("start.flags", "").split(",")) {
            if (!flag.isEmpty()) {
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                        .putBoolean(flag, true).commit();
            }
        }
        if (Boolean.getBoolean("start.freeUsedUp")) {   // the free translations used up first
            BableApp app = (BableApp) RuntimeEnvironment.getApplication();
            while (!app.isFreeCountsExpired()) {
                app.updateFreeTranslationAndDetectionCount();
            }
        }
        String name = System.getProperty("start.activity", "com.peltemex.bable.ui.MainActivity");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        String sms = System.getProperty("start.sms");   // "ADDRESS:TEXT|...": received first, AsyncTasks inline
        if (sms != null) {
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            for (String message : sms.split("\\|")) {
                Host.receiveSms(Telephony.Sms.Intents.SMS_RECEIVED_ACTION, message.split(":", 2)[0], message.split(":", 2)[1]);
            }
            intent.putExtra("thread_id", Utils.getOrCreateThreadId(RuntimeEnvironment.getApplication(), sms.split(":")[0]));
        }
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        String click = System.getProperty("start.click");
        if (click != null) {
            BableApp app = (BableApp) RuntimeEnvironment.getApplication();
            System.out.println("free translations left: " + app.getTranslationFreeCountsLeft());
            shadowOf(Looper.getMainLooper()).idle();
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);   // its AsyncTasks' results show at once
            Dialog shown = ShadowDialog.getLatestDialog();   // a dialog on top takes the click
            System.out.println("clicked " + click + ": " + click(shown != null && shown.isShowing()
                    ? shown.getWindow().getDecorView() : activity.getWindow().getDecorView(), click));
            shadowOf(Looper.getMainLooper()).idle();
            Host.deliverLastSms();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("free translations left: " + app.getTranslationFreeCountsLeft());
        }
        String menu = System.getProperty("start.menu");
        if (menu != null) {
            shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(menu, "id", activity.getPackageName()));
        }
        for (int hop = 0; hop < 5; hop++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getClassName());
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            System.out.println("dialog on top");
        }
        screenshot(root, new File(System.getProperty("start.screenshot", "target/screenshots/"
                + activity.getClass().getSimpleName() + ".png")));
    }

    private static void screenshot(View root, File out) throws Exception {
        printTexts(root);
        out.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    /** Clicks the first shown view with this text (-Dstart.click). */
    private static boolean click(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
