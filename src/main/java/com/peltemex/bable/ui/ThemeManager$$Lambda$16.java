package com.peltemex.bable.ui;

import android.animation.ValueAnimator;

import com.peltemex.bable.ui.base.QKActivity;
import com.peltemex.bable.ui.view.QKTextView;

/**
 * Runs on every animation frame for one text view within one activity.
 */
final class ThemeManager$$Lambda$16 implements ValueAnimator.AnimatorUpdateListener {
    private final QKActivity activity;
    private final QKTextView textView;

    /**
     * Arguments come in the order text view, then activity. The factories and the forwarded call
     * keep that same order.
     */
    private ThemeManager$$Lambda$16(QKTextView qKTextView, QKActivity qKActivity) {
        this.textView = qKTextView;
        this.activity = qKActivity;
    }

    private static ValueAnimator.AnimatorUpdateListener get$Lambda(QKTextView qKTextView, QKActivity qKActivity) {
        return new ThemeManager$$Lambda$16(qKTextView, qKActivity);
    }

    public static ValueAnimator.AnimatorUpdateListener lambdaFactory$(QKTextView qKTextView, QKActivity qKActivity) {
        return new ThemeManager$$Lambda$16(qKTextView, qKActivity);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ThemeManager.updateColorAnimationForView(this.textView, this.activity, valueAnimator);
    }
}
