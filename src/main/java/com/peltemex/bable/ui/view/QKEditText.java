/*
 * An EditText that reports text changes through a single-method listener, passing just the new
 * text instead of TextWatcher's positions and counts.
 */
package com.peltemex.bable.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class QKEditText extends AppCompatEditText {

    public interface TextChangedListener {
        void onTextChanged(CharSequence s);
    }

    public QKEditText(Context context) {
        super(context);
    }

    public QKEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call adds one more watcher, and earlier listeners keep firing; the listener is called
     * without a null check.
     */
    public void setTextChangedListener(final TextChangedListener listener) {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the whole text after the change, not just the changed part.
                listener.onTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
