package com.peltemex.bable.ui;

import android.view.View;

/**
 * Sends the click, along with the clicked view, to ThemeManager's action handler for the captured
 * holder. A new instance is made for each holder.
 */
final class ThemeManager$$Lambda$5 implements View.OnClickListener {
    private final ThemeManager.ColorPickerViewHolder holder;

    private ThemeManager$$Lambda$5(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        this.holder = colorPickerViewHolder;
    }

    private static View.OnClickListener get$Lambda(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        return new ThemeManager$$Lambda$5(colorPickerViewHolder);
    }

    public static View.OnClickListener lambdaFactory$(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        return new ThemeManager$$Lambda$5(colorPickerViewHolder);
    }

    @Override
    public void onClick(View view) {
        ThemeManager.handleColorPickerAction(this.holder, view);
    }
}
