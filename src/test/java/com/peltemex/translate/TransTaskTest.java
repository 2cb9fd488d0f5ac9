/*
 * Runs TransTask's builder chain, which takes text, a target language and a premium flag, then
 * calls the detect and translate listeners. Each result is recorded as its string form followed by
 * its value.
 */
package com.peltemex.translate;

import static com.peltemex.bable.utils.TranslationAndDetectionUtilsTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.peltemex.bable.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransTaskTest {

    private final List<String> results = new ArrayList<String>();

    /**
     * await waits until both results have arrived, detection first and then translation.
     */
    private void detectThenTranslate(boolean premium) throws Exception {
        Host.register();
        TransTask.with(RuntimeEnvironment.getApplication()).text("hoe gaat het").to("en").setIsPremium(premium)
                .detect(r -> results.add(r + ":" + r.getValue()))
                .translate(r -> results.add(r + ":" + r.getValue())).call();
        await(() -> results.size() == 2);
    }

    @Test
    public void premiumDetectsThenTranslatesThroughGoogle() throws Exception {
        detectThenTranslate(true);
        assertEquals("[SUCCESS:nl, SUCCESS:how are you]", results.toString());
    }

    @Test
    public void freeUserIsAskedToUpgradeWhenMicrosoftFails() throws Exception {
        detectThenTranslate(false);
        // Without premium, detection still succeeds, but the translation result comes back as
        // UPGRADE rather than SUCCESS.
        assertEquals("[SUCCESS:nl, UPGRADE:Upgrage !]", results.toString());
    }

    @Test
    public void aSecondRequestLeavesTheRunningOneItsTextAndListener() throws Exception {
        Host.register();
        List<Runnable> pending = new ArrayList<Runnable>();
        // Both requests are queued before either runs, then run one at a time with the looper
        // idled after each. Each listener still gets the result for its own text, so a second call
        // leaves the first task's text and listener in place.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        TransTask.with(RuntimeEnvironment.getApplication()).text("hoe gaat het")
                .detect(r -> results.add("first:" + r.getValue())).call();
        TransTask.with(RuntimeEnvironment.getApplication()).text("buenos días, gracias")
                .detect(r -> results.add("second:" + r.getValue())).call();
        for (Runnable task : pending) {
            task.run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[first:nl, second:es]", results.toString());
    }
}
