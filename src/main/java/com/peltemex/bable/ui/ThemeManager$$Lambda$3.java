package com.peltemex.bable.ui;

import android.view.View;

import com.peltemex.bable.ui.base.QKActivity;

/**
 * A click listener tied to one activity. The activity reference lives as long as the view keeps
 * this listener.
 */
final class ThemeManager$$Lambda$3 implements View.OnClickListener {
    private final QKActivity activity;

    private ThemeManager$$Lambda$3(QKActivity qKActivity) {
        this.activity = qKActivity;
    }

    private static View.OnClickListener get$Lambda(QKActivity qKActivity) {
        return new ThemeManager$$Lambda$3(qKActivity);
    }

    public static View.OnClickListener lambdaFactory$(QKActivity qKActivity) {
        return new ThemeManager$$Lambda$3(qKActivity);
    }

    @Override
    public void onClick(View view) {
        ThemeManager.handleColorPickerDialogClick(this.activity, view);
    }
}
