/*
 * One round colour swatch, drawn as a filled circle the size of the view. When checked, it adds a
 * white centre dot. A tap passes its colour to the listener given at construction.
 */
package com.peltemex.bable.ui.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One colour of the palette: a filled circle, with a white dot when it is the chosen colour.
 */
public class ColorPickerSwatch extends View {

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mColor;
    private final boolean mChecked;

    public ColorPickerSwatch(Context context, int color, boolean checked, OnColorSelectedListener listener) {
        super(context);
        mColor = color;
        mChecked = checked;
        // The listener is called without a null check.
        setOnClickListener(v -> listener.onColorSelected(mColor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Assumes a square view, as the palette's size-by-size layout gives: 80 px wide means
        // radius 40.
        float r = getWidth() / 2f;
        mPaint.setColor(mColor);
        canvas.drawCircle(r, r, r, mPaint);
        if (mChecked) {
            mPaint.setColor(Color.WHITE);
            // The dot is a third of the radius: about 13.3 px at radius 40.
            canvas.drawCircle(r, r, r / 3, mPaint);
        }
    }
}
