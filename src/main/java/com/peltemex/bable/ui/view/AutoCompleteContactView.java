/*
 * A recipient-chip text field that suggests phone contacts from the first typed character,
 * separates entries with commas, and keeps its font, text size, colors and mobile-only filter in
 * step with app preferences. init first wires the suggestion adapter, then registers one LiveView
 * per preference with LiveViewManager. Each callback reapplies only the setting tied to its
 * preference key.
 */
package com.peltemex.bable.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.MultiAutoCompleteTextView;

import com.android.ex.chips.BaseRecipientAdapter;
import com.android.ex.chips.RecipientEditTextView;
import com.peltemex.bable.common.FontManager;
import com.peltemex.bable.common.LiveViewManager;
import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.interfaces.LiveView;
import com.peltemex.bable.ui.ThemeManager;
import com.peltemex.bable.ui.base.QKActivity;

public class AutoCompleteContactView extends RecipientEditTextView {
    public static final String TAG = "AutoCompleteContactView";

    private BaseRecipientAdapter mAdapter;
    private QKActivity mContext;

    public AutoCompleteContactView(Context context) {
        this(context, null);
    }

    public AutoCompleteContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // init casts the context to QKActivity, which layout editor previews do not supply.
        if (!isInEditMode()) {
            init(context);
        }

    }

    private void init( Context context){

        // The context must be a QKActivity or this cast throws. It provides getPrefs for the
        // mobile-only callback and the context that FontManager reads.
        mContext=(QKActivity) context;
        mAdapter = new BaseRecipientAdapter(BaseRecipientAdapter.QUERY_TYPE_PHONE, getContext());
        // A threshold of 1 starts suggestions after a single character.
        this.setThreshold(1);
        // With a comma tokenizer, suggestions match only the text after the last comma.
        this.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
        this.setAdapter(mAdapter);
        // The view is its own listener, so suggestion clicks reach RecipientEditTextView's
        // handler.
        this.setOnItemClickListener(this);

        // The family and weight callbacks both reapply FontManager.getFont, so a change to either
        // preference rebuilds the typeface in the same way.
        LiveViewManager.registerView(QKPreference.FONT_FAMILY, this, new LiveView() {
            @Override
            public void refresh(String key) {
                AutoCompleteContactView.this.setTypeface(FontManager.getFont(mContext));
            }
        });
        LiveViewManager.registerView(QKPreference.FONT_WEIGHT, this, new LiveView() {
            @Override
            public void refresh(String key) {
                AutoCompleteContactView.this.setTypeface(FontManager.getFont(mContext));
            }
        });
        LiveViewManager.registerView(QKPreference.FONT_SIZE, this, new LiveView() {
            @Override
            public void refresh(String key) {
                AutoCompleteContactView.this.setTextSize(TypedValue.COMPLEX_UNIT_SP, FontManager.getTextSize(mContext, 1));
            }
        });
        LiveViewManager.registerView(QKPreference.BACKGROUND, this, new LiveView() {
            @Override
            public void refresh(String key) {
                AutoCompleteContactView.this.setTextColor(ThemeManager.getTextOnBackgroundPrimary());
                AutoCompleteContactView.this.setHintTextColor(ThemeManager.getTextOnBackgroundSecondary());
            }
        });

        LiveViewManager.registerView(QKPreference.MOBILE_ONLY, this, new LiveView() {
            @Override
            public void refresh(String key) {
                if (mAdapter != null) {
                    // A missing key reads as false, so all numbers are shown until the preference
                    // is set.
                    SharedPreferences prefs = mContext.getPrefs();

                    // Display only mobile numbers
                    mAdapter.setShowMobileOnly(prefs.getBoolean("pref_key_mobile_only", false));
                }
            }
        });
    }

}
