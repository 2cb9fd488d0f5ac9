/*
 * AppCompat text view with the two constructors used from code and layout XML, and the base class
 * of the app's text views.
 */
package com.peltemex.bable.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class QKTextView extends AppCompatTextView {

    public QKTextView(Context context) {
        super(context);
    }

    public QKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
