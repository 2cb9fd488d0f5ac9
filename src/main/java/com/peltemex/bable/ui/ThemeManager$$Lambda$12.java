package com.peltemex.bable.ui;

import android.view.View;

/**
 * Captures nothing, so every caller receives the same shared instance.
 */
final class ThemeManager$$Lambda$12 implements View.OnClickListener {
    private static final ThemeManager$$Lambda$12 instance = new ThemeManager$$Lambda$12();

    private ThemeManager$$Lambda$12() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(View view) {
        ThemeManager.handleColorPickerClick(view);
    }
}
