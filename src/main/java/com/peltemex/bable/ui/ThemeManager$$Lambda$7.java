package com.peltemex.bable.ui;

import android.view.View;

import com.peltemex.bable.ui.dialog.QKDialog;
import com.peltemex.bable.ui.view.colorpicker.ColorPickerSwatch;

/**
 * Carries a holder, a click listener and a dialog into the swatch callback.
 */
final class ThemeManager$$Lambda$7 implements ColorPickerSwatch.OnColorSelectedListener {
    private final ThemeManager.ColorPickerViewHolder holder;
    private final View.OnClickListener listener;
    private final QKDialog dialog;

    /**
     * The constructor, both factories and the forwarded call all take these in the order holder,
     * listener, dialog. Keep that order aligned when editing any of them.
     */
    private ThemeManager$$Lambda$7(ThemeManager.ColorPickerViewHolder colorPickerViewHolder, View.OnClickListener onClickListener, QKDialog qKDialog) {
        this.holder = colorPickerViewHolder;
        this.listener = onClickListener;
        this.dialog = qKDialog;
    }

    private static ColorPickerSwatch.OnColorSelectedListener get$Lambda(ThemeManager.ColorPickerViewHolder colorPickerViewHolder, View.OnClickListener onClickListener, QKDialog qKDialog) {
        return new ThemeManager$$Lambda$7(colorPickerViewHolder, onClickListener, qKDialog);
    }

    public static ColorPickerSwatch.OnColorSelectedListener lambdaFactory$(ThemeManager.ColorPickerViewHolder colorPickerViewHolder, View.OnClickListener onClickListener, QKDialog qKDialog) {
        return new ThemeManager$$Lambda$7(colorPickerViewHolder, onClickListener, qKDialog);
    }

    @Override
    public void onColorSelected(int i) {
        ThemeManager.onColorPickerSwatchChosen(this.holder, this.listener, this.dialog, i);
    }
}
