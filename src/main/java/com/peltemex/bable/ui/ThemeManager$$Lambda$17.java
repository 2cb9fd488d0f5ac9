package com.peltemex.bable.ui;

import android.view.View;

import com.peltemex.bable.ui.dialog.QKDialog;
import com.peltemex.bable.ui.view.colorpicker.ColorPickerSwatch;

/**
 * Relays a chosen swatch color together with the captured click listener and dialog. Unlike the
 * holder-based swatch listener, it carries no picker holder.
 */
final class ThemeManager$$Lambda$17 implements ColorPickerSwatch.OnColorSelectedListener {
    private final View.OnClickListener listener;
    private final QKDialog dialog;

    private ThemeManager$$Lambda$17(View.OnClickListener onClickListener, QKDialog qKDialog) {
        this.listener = onClickListener;
        this.dialog = qKDialog;
    }

    private static ColorPickerSwatch.OnColorSelectedListener get$Lambda(View.OnClickListener onClickListener, QKDialog qKDialog) {
        return new ThemeManager$$Lambda$17(onClickListener, qKDialog);
    }

    public static ColorPickerSwatch.OnColorSelectedListener lambdaFactory$(View.OnClickListener onClickListener, QKDialog qKDialog) {
        return new ThemeManager$$Lambda$17(onClickListener, qKDialog);
    }

    @Override
    public void onColorSelected(int i) {
        ThemeManager.onColorPickerSwatchSelected(this.listener, this.dialog, i);
    }
}
