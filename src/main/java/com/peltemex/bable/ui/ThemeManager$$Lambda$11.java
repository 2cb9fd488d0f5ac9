package com.peltemex.bable.ui;

import com.peltemex.bable.ui.view.QKEditText;

/**
 * Passes each text change to ThemeManager with the captured holder. A new listener is built for
 * every holder, so edits in one picker never reach another.
 */
final class ThemeManager$$Lambda$11 implements QKEditText.TextChangedListener {
    private final ThemeManager.ColorPickerViewHolder holder;

    private ThemeManager$$Lambda$11(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        this.holder = colorPickerViewHolder;
    }

    private static QKEditText.TextChangedListener get$Lambda(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        return new ThemeManager$$Lambda$11(colorPickerViewHolder);
    }

    public static QKEditText.TextChangedListener lambdaFactory$(ThemeManager.ColorPickerViewHolder colorPickerViewHolder) {
        return new ThemeManager$$Lambda$11(colorPickerViewHolder);
    }

    @Override
    public void onTextChanged(CharSequence charSequence) {
        ThemeManager.handleColorPickerTextChanged(this.holder, charSequence);
    }
}
