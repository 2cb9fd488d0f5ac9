package com.peltemex.bable.ui;

import android.animation.ValueAnimator;

/**
 * Holds no state, so a single shared instance is handed to every animator that asks for one.
 */
final class ThemeManager$$Lambda$1 implements ValueAnimator.AnimatorUpdateListener {
    private static final ThemeManager$$Lambda$1 instance = new ThemeManager$$Lambda$1();

    private ThemeManager$$Lambda$1() {
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        ThemeManager.applyThemeAnimation(animator);
    }
}
