package com.peltemex.bable.ui;

import android.animation.ValueAnimator;

import com.peltemex.bable.ui.base.QKActivity;

/**
 * Captures the activity so each animation frame can retint its status bar. The activity stays
 * reachable for as long as the animator holds this listener.
 */
final class ThemeManager$$Lambda$13 implements ValueAnimator.AnimatorUpdateListener {
    private final QKActivity activity;

    private ThemeManager$$Lambda$13(QKActivity qKActivity) {
        this.activity = qKActivity;
    }

    private static ValueAnimator.AnimatorUpdateListener get$Lambda(QKActivity qKActivity) {
        return new ThemeManager$$Lambda$13(qKActivity);
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(QKActivity qKActivity) {
        return new ThemeManager$$Lambda$13(qKActivity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ThemeManager.updateStatusBarTint(this.activity, valueAnimator);
    }
}
