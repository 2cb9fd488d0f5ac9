/*
 * Text view that changes its font family once, at construction, after its XML attributes have been
 * applied.
 */
package com.peltemex.bable.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

/**
 * A text view in Roboto (the platform's sans-serif).
 */
public class RobotoTextView extends QKTextView {

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps the XML style, such as bold, and falls back to normal when no typeface is set yet.
        setTypeface(Typeface.create("sans-serif", getTypeface() == null ? Typeface.NORMAL : getTypeface().getStyle()));
    }
}
