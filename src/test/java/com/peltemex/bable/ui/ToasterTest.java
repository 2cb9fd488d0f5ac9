/*
 * Shows a toast from an HTML string, then checks the label inside its custom view. The label holds
 * the rendered text, with the tags dropped and &amp; decoded to &, and the toast sits at the
 * bottom centre.
 */
package com.peltemex.bable.ui;

import static org.junit.Assert.assertEquals;

import android.view.Gravity;
import android.widget.TextView;

import com.peltemex.bable.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToasterTest {

    @Test
    public void toastShowsTheHtmlAsText() {
        Toaster.toast(RuntimeEnvironment.getApplication(), "<b>Translation</b> failed &amp; retried");
        TextView label = ShadowToast.getLatestToast().getView().findViewById(R.id.toasterLabel);
        assertEquals("Translation failed & retried", label.getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }
}
