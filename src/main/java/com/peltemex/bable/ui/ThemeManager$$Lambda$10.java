package com.peltemex.bable.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Forwards editor actions to ThemeManager for the holder captured at construction, passing the
 * action id and key event unchanged.
 */
final class ThemeManager$$Lambda$10 implements TextView.OnEditorActionListener {
    private final ThemeManager.ColorPickerViewHolder holder;

    private ThemeManager$$Lambda$10(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        this.holder = colorPickerViewHolder;
    }

    private static TextView.OnEditorActionListener get$Lambda(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        return new ThemeManager$$Lambda$10(colorPickerViewHolder);
    }

    public static TextView.OnEditorActionListener lambdaFactory$(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        return new ThemeManager$$Lambda$10(colorPickerViewHolder);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return ThemeManager.handleColorPickerEditorAction(this.holder, textView, i, keyEvent);
    }
}
