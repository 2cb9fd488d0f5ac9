/*
 * Builds a grid of ColorPickerSwatch views from an array of colours. The grid is a vertical stack
 * of horizontal rows, centred. The swatch equal to the selected colour is checked, and every
 * swatch reports taps to the same listener.
 */
package com.peltemex.bable.ui.view.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Rows of colour swatches; the one of the selected colour is checked.
 */
public class ColorPickerPalette extends LinearLayout {

    /**
     * Swatches per row; 12 colours give rows of 5, 5 and 2.
     */
    private static final int COLUMNS = 5;

    public ColorPickerPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void drawPalette(int[] colors, int selectedColor, ColorPickerSwatch.OnColorSelectedListener listener) {
        // Each call rebuilds the grid from scratch; an empty array leaves it blank.
        removeAllViews();
        // 40dp in pixels; at density 2 that is 80 px per swatch with 16 px margins on every side.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int margin = size / 5;
        LinearLayout row = null;
        for (int i = 0; i < colors.length; i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, margin, margin, margin);
            // Matching is exact on the full ARGB value, so equal duplicates in the array are all
            // checked.
            row.addView(new ColorPickerSwatch(getContext(), colors[i], colors[i] == selectedColor, listener), params);
        }
    }
}
