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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LanguageRecyclerAdapterTest {

    @Test
    public void rowShowsNameAndLauncherIconForACodeWithoutFlagAndSetListReplacesRows() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<LangItem> list = new ArrayList<LangItem>(Arrays.asList(new LangItem("Klingon", "tlh-Qaak", null, null)));
        LanguageRecyclerAdapter adapter = new LanguageRecyclerAdapter(context, list);
        LanguageRecyclerAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
        adapter.onBindViewHolder(holder, 0);
        assertEquals("Klingon", ((TextView) holder.itemView.findViewById(R.id.titleTextView)).getText().toString());
        ImageView flag = holder.itemView.findViewById(R.id.leftImageView);
        await(() -> flag.getDrawable() != null);
        assertEquals(0xFF0FA739, ((BitmapDrawable) flag.getDrawable()).getBitmap().getPixel(24, 24));

        LangItem dutch = new LangItem("Dutch", "nl", "nl", null), english = new LangItem("English", "en", "en", null);
        adapter.setList(Arrays.asList(dutch, english));
        assertEquals(2, adapter.getItemCount());
        assertEquals(english, adapter.getSelected(1));
        assertEquals(Arrays.asList(dutch, english), list);
    }
}
