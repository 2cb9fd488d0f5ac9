/*
 * Binds one language row for an item whose code has no flag, then checks its title and image.
 * NATIVE graphics mode gives bitmaps real pixels, so getPixel at (24, 24) reads the drawn image.
 * The image is set after a delay, so the test polls with await before comparing that pixel with a
 * fixed colour value.
 */
package com.peltemex.bable.ui.popup;

import static com.peltemex.bable.utils.TranslationAndDetectionUtilsTest.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltemex.bable.R;
import com.peltemex.translate.LangItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageRecyclerAdapterTest {

    @Test
    public void rowShowsNameAndLauncherIconForACodeWithoutFlag() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LanguageRecyclerAdapter adapter = new LanguageRecyclerAdapter(context, Arrays.asList(new LangItem("Klingon", "tlh-Qaak", null, null)));
        // The FrameLayout parent supplies layout parameters for the inflated row.
        LanguageRecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Klingon", ((TextView) holder.itemView.findViewById(R.id.titleTextView)).getText().toString());
        ImageView flag = holder.itemView.findViewById(R.id.leftImageView);
        await(() -> flag.getDrawable() != null);
        assertEquals(0xFF0FA739, ((BitmapDrawable) flag.getDrawable()).getBitmap().getPixel(24, 24));
    }
}
