package com.peltemex.bable.ui;

import com.peltemex.bable.interfaces.LiveView;

/**
 * A LiveView callback that hands each refreshed string to ThemeManager's RGB refresh for the
 * captured holder.
 */
final class ThemeManager$$Lambda$9 implements LiveView {
    private final ThemeManager.ColorPickerViewHolder holder;

    private ThemeManager$$Lambda$9(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        this.holder = colorPickerViewHolder;
    }

    private static LiveView get$Lambda(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        return new ThemeManager$$Lambda$9(colorPickerViewHolder);
    }

    public static LiveView lambdaFactory$(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        return new ThemeManager$$Lambda$9(colorPickerViewHolder);
    }

    @Override
    public void refresh(String str) {
        ThemeManager.refreshRgbValue(this.holder, str);
    }
}
