package com.peltemex.bable.ui;

import android.view.View;

import com.peltemex.bable.common.ConversationPrefsHelper;

/**
 * Routes a click to ThemeManager with the conversation prefs helper captured when the listener was
 * made. Each helper gets its own listener instance.
 */
final class ThemeManager$$Lambda$4 implements View.OnClickListener {
    private final ConversationPrefsHelper prefsHelper;

    private ThemeManager$$Lambda$4(ConversationPrefsHelper conversationPrefsHelper) {
        this.prefsHelper = conversationPrefsHelper;
    }

    private static View.OnClickListener get$Lambda(ConversationPrefsHelper conversationPrefsHelper) {
        return new ThemeManager$$Lambda$4(conversationPrefsHelper);
    }

    public static View.OnClickListener lambdaFactory$(ConversationPrefsHelper conversationPrefsHelper) {
        return new ThemeManager$$Lambda$4(conversationPrefsHelper);
    }

    @Override
    public void onClick(View view) {
        ThemeManager.handleConversationColorPickerClick(this.prefsHelper, view);
    }
}
