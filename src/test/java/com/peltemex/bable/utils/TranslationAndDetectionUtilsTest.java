/*
 * Runs TranslationAndDetectionUtils translate and detect against the registered Host. Each
 * listener callback is recorded as one pipe-joined string, so a single assertion compares every
 * argument, with a null shown as "null". Results come back through the main looper, so most tests
 * poll with await. tearDown clears translateServer's static failing flag so it cannot carry into
 * the next test.
 */
package com.peltemex.bable.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TranslationAndDetectionUtilsTest {

    private final BableApp app = (BableApp) RuntimeEnvironment.getApplication();
    private final List<String> calls = new ArrayList<String>();
    private final Uri uri = Uri.parse("content://sms/7");
    private final TranslationAndDetectionListener listener = new TranslationAndDetectionListener() {
        public void onTranslated(String in, String out, String error, long thread, String address, int delay,
                                 String contactLanguage, Uri messageUri, int messageId) {
            calls.add(in + "|" + out + "|" + error + "|" + thread + "|" + address + "|" + contactLanguage + "|" + messageUri + "|" + messageId);
        }

        public void onDetected(String language, String error, long thread, String address, int delay,
                               Uri messageUri, int messageId, String message) {
            calls.add(language + "|" + error + "|" + thread + "|" + address + "|" + messageUri + "|" + messageId + "|" + message);
        }
    };

    /** Runs the main looper until done, or 10 s: the tasks do real HTTP on pool threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each sleep, so one already met returns at once. After
        // 200 rounds of 50 ms the method just returns, and the caller's next assertion reports the
        // timeout.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The recorded strings show the fixed arguments: "+3161234" is the address and 4 the thread,
     * and 7 is the message id. "orig" is the message echoed on detection and "nl" the contact
     * language echoed on translation.
     */
    private TranslationAndDetectionUtils utils(String from, String to) {
        return new TranslationAndDetectionUtils(app, from, to, listener, "+3161234", 4, 0, uri, 7, "orig", "nl");
    }

    @Before
    public void startServer() throws Exception {
        Host.register();
    }

    @After
    public void serverWorks() {
        Host.translateServer.setFailing(false);
    }

    @Test
    public void translateFallsBackFromMicrosoftToGoogleAndCountsOnlyChangedText() throws Exception {
        assertEquals(BableApp.Priority.MICROSOFT, app.getTranslationPriority());
        utils("en", "nl").translate("Good morning, how are you?");
        await(() -> calls.size() == 1);
        assertEquals("Good morning, how are you?|Goedemorgen, hoe gaat het?|null|4|+3161234|nl|content://sms/7|7", calls.get(0));
        // A translation that changed the text spends one free count, taking it from 20 to 19.
        assertEquals(19, app.getTranslationFreeCountsLeft());

        utils("en", "nl").translate("Bable ");
        await(() -> calls.size() == 2);
        // "Bable " comes back unchanged, trailing space included, so the count stays at 19.
        assertEquals("Bable |Bable |null|4|+3161234|nl|content://sms/7|7", calls.get(1));
        assertEquals(19, app.getTranslationFreeCountsLeft());
    }

    @Test
    public void detectThroughGoogleAndFromMicrosoftPriority() throws Exception {
        utils("", "").detect("hoe gaat het met je");
        await(() -> calls.size() == 1);
        assertEquals("nl|null|4|+3161234|content://sms/7|7|orig", calls.get(0));

        // With the detect priority set to MICROSOFT, detection still reports through onDetected
        // with the same fixed fields.
        app.setDetectPriority(BableApp.Priority.MICROSOFT);
        utils("", "").detect("buenos días, gracias");
        await(() -> calls.size() == 2);
        assertEquals("es|null|4|+3161234|content://sms/7|7|orig", calls.get(1));
    }

    @Test
    public void serverFailureGivesErrorsAndCountsNothing() throws Exception {
        Host.translateServer.setFailing(true);
        utils("en", "nl").translate("hello");
        utils("", "").detect("hello");
        await(() -> calls.size() == 2);
        // The two tasks may finish in either order, hence contains rather than indexed checks. The
        // failed translation echoes its input with a null result, and the free count stays at 20.
        assertTrue(calls.contains("hello|null|Translation Error|4|+3161234|nl|content://sms/7|7"));
        assertTrue(calls.contains("null|Detection error..|4|+3161234|content://sms/7|7|orig"));
        assertEquals(20, app.getTranslationFreeCountsLeft());
    }

    @Test
    public void noNetworkAnswersAtOnce() {
        // With no active network, both calls invoke their listeners before returning, so no await
        // is needed.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        utils("en", "nl").translate("hello");
        utils("", "").detect("hello");
        assertEquals("hello|null|Network Unavailable|4|+3161234|nl|content://sms/7|7", calls.get(0));
        assertEquals("null|Network Unavailable|4|+3161234|content://sms/7|7|orig", calls.get(1));
    }

    @Test
    public void networkLostBeforeTheWorkRunsIsReportedOnceOnTheMainThread() {
        List<Runnable> pending = new ArrayList<Runnable>();
        // Background work is queued instead of run, so the network can drop after translate() has
        // already passed its network check and queued the task.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        utils("en", "nl").translate("hello");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The queued work, run off the looper, posts its error rather than calling the listener
        // directly. Idling the main looper then delivers that error exactly once.
        pending.get(0).run();
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[hello|null|Network Unavailable|4|+3161234|nl|content://sms/7|7]", calls.toString());
    }
}
