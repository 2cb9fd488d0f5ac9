package com.peltemex.bable.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.peltemex.bable.BableApp;
import com.peltemex.bable.Host;
import com.peltemex.bable.R;
import com.peltemex.bable.database.DbHelper;
import com.peltemex.bable.database.Language;
import com.peltemex.bable.mmssms.Utils;
import com.peltemex.bable.stubs.ContactsProvider;
import com.peltemex.bable.ui.messagelist.MessageListActivity;
import com.peltemex.translate.LangCompact;
import com.peltemex.translate.LangItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private final BableApp app = (BableApp) RuntimeEnvironment.getApplication();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.register();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_welcome_seen", true).commit();
        ContactsProvider.add(app, "Ann Smith", "+31 612 345 678", Phone.TYPE_MOBILE);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private View row() {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.contactList);
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(0);
    }

    /** The centre colour of the row's flag, and of a flag image. */
    private int flag() {
        BitmapDrawable flag = (BitmapDrawable) row().findViewById(R.id.languageFlag).getBackground();
        return flag.getBitmap().getPixel(flag.getBitmap().getWidth() / 2, flag.getBitmap().getHeight() / 2);
    }

    private int flag(int res) {
        android.graphics.Bitmap bitmap = BitmapFactory.decodeResource(app.getResources(), res);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Opens the row's language dialog, picks item i by touch and confirms. */
    private Language choose(int i) {
        row().findViewById(R.id.languageFlag).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        Spinner spinner = (Spinner) dialog.findViewById(R.id.senderLanguage);
        spinner.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        return DbHelper.getLanguagePref(app, "+31612345678");
    }

    @Test
    public void languageDialogStoresALanguageNoneOrAutoAndRedrawsTheFlag() {
        assertEquals(flag(R.drawable.auto), flag());
        List<LangItem> languages = LangCompact.initAllLanguages();
        int dutch = 0;
        while (!"nl".equals(languages.get(dutch).getGoogleCode())) {
            dutch++;
        }
        Language language = choose(dutch + 2);
        assertEquals("nl", language.languageCode);
        assertEquals(Language.SET_BY_USER, language.setBy);
        assertEquals(Language.TRANSLATION_ENABLED, language.translationEnabled);
        assertEquals(Utils.getOrCreateThreadId(app, "+31612345678"), language.threadId);
        assertEquals(flag(R.drawable.nl), flag());

        language = choose(0);
        assertEquals(Language.TRANSLATION_DISABLED, language.translationEnabled);
        assertEquals(flag(R.drawable.none), flag());

        language = choose(1);
        assertEquals(Language.SET_BY_AUTO, language.setBy);
        assertEquals(Language.TRANSLATION_ENABLED, language.translationEnabled);
        assertEquals(flag(R.drawable.auto), flag());
    }

    @Test
    public void rowTapOpensComposeForTheNumberAndSendOpensTheThread() {
        row().findViewById(R.id.contactContainer).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.compose).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.recipients)).getText().toString().contains("+31612345678"));
        assertEquals("", ((TextView) activity.findViewById(R.id.composeBody)).getText().toString());

        ((TextView) activity.findViewById(R.id.composeBody)).setText("Hello Ann");
        activity.findViewById(R.id.composeSend).performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("+31612345678", sms.getDestinationAddress());
        assertEquals("Hello Ann", sms.getText());
        Intent thread = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageListActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(Utils.getOrCreateThreadId(app, "+31612345678"), thread.getLongExtra("thread_id", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contactList).getVisibility());
    }
}
