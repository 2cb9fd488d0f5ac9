package com.peltemex.translate;

import static com.peltemex.bable.utils.TranslationAndDetectionUtilsTest.await;
import static org.junit.Assert.assertEquals;

import com.peltemex.bable.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransTaskTest {

    private final List<String> results = new ArrayList<String>();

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
        assertEquals("[SUCCESS:nl, UPGRADE:Upgrage !]", results.toString());
    }
}
