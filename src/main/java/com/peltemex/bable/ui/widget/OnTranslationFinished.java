/*
 * Callback pair: one receives a finished translation, the other receives text to commit as a
 * replacement.
 */
package com.peltemex.bable.ui.widget;

public interface OnTranslationFinished {
	
	void onFinish(String translate);
	
	void onCommitText(String replace);
}
