package com.peltemex.bable.ui;

import android.animation.ValueAnimator;

import com.peltemex.bable.ui.base.QKActivity;

/**
 * Captures the activity so each animation frame can retint its navigation bar. The activity stays
 * reachable for as long as the animator keeps this listener.
 */
final class ThemeManager$$Lambda$14 implements ValueAnimator.AnimatorUpdateListener {
    private final QKActivity activity;

    private ThemeManager$$Lambda$14(QKActivity qKActivity) {
        this.activity = qKActivity;
    }

    private static ValueAnimator.AnimatorUpdateListener get$Lambda(QKActivity qKActivity) {
        return new ThemeManager$$Lambda$14(qKActivity);
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(QKActivity qKActivity) {
        return new ThemeManager$$Lambda$14(qKActivity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ThemeManager.updateNavigationBarTint(this.activity, valueAnimator);
    }
}
