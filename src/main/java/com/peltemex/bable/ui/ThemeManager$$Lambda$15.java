package com.peltemex.bable.ui;

import android.animation.ValueAnimator;

/**
 * A stateless update listener. One shared instance is reused, so attaching it to several animators
 * allocates nothing.
 */
final class ThemeManager$$Lambda$15 implements ValueAnimator.AnimatorUpdateListener {
    private static final ThemeManager$$Lambda$15 instance = new ThemeManager$$Lambda$15();

    private ThemeManager$$Lambda$15() {
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ThemeManager.updateColorAnimation(valueAnimator);
    }
}
