package com.peltemex.bable.ui;

import android.view.View;

import com.peltemex.bable.theme.AdapterViewCompat;
import com.peltemex.bable.ui.base.QKActivity;

/**
 * Captures the activity and the string array that a clicked position is resolved against. The
 * array is stored as given, not copied.
 */
final class ThemeManager$$Lambda$2 implements AdapterViewCompat.OnItemClickListener {
    private final QKActivity activity;
    private final String[] values;

    private ThemeManager$$Lambda$2(QKActivity qKActivity, String[] strArr) {
        this.activity = qKActivity;
        this.values = strArr;
    }

    private static AdapterViewCompat.OnItemClickListener get$Lambda(QKActivity qKActivity, String[] strArr) {
        return new ThemeManager$$Lambda$2(qKActivity, strArr);
    }

    public static AdapterViewCompat.OnItemClickListener lambdaFactory$(QKActivity qKActivity, String[] strArr) {
        return new ThemeManager$$Lambda$2(qKActivity, strArr);
    }

    @Override
    public void onItemClick(AdapterViewCompat adapterViewCompat, View view, int i, long j) {
        ThemeManager.handleIconItemClick(this.activity, this.values, adapterViewCompat, view, i, j);
    }
}
