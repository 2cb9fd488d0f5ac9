/*
 * Keeps the theme colour in the THEME preference as a "#RRGGBB" string and turns the BACKGROUND
 * preference into a Theme. setColor stores the new colour and then animates to it from the old
 * one. During the animation mColor holds the current frame's colour, so getColor returns that
 * frame and the THEME live views redraw with it; at the final frame mColor is cleared and the
 * stored value takes over. The pickers are dialogs whose small listener classes only hold their
 * arguments and forward to static handle methods. A chosen colour travels as the clicked view's
 * Integer tag to a View.OnClickListener that applies it.
 */
package com.peltemex.bable.ui;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.peltemex.bable.R;
import com.peltemex.bable.common.ConversationPrefsHelper;
import com.peltemex.bable.common.LiveViewManager;
import com.peltemex.bable.common.QKPreferences;
import com.peltemex.bable.common.utils.ColorUtils;
import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.interfaces.LiveView;
import com.peltemex.bable.theme.AdapterViewCompat;
import com.peltemex.bable.ui.base.QKActivity;
import com.peltemex.bable.ui.dialog.QKDialog;
import com.peltemex.bable.ui.view.QKEditText;
import com.peltemex.bable.ui.view.QKTextView;
import com.peltemex.bable.ui.view.colorpicker.ColorPickerPalette;
import com.peltemex.bable.ui.view.colorpicker.ColorPickerSwatch;

import java.util.regex.Pattern;

/**
 * The app's colours: the theme colour from THEME and the background theme from BACKGROUND; the
 * colour, icon and conversation colour pickers, and the animated change of the theme colour.
 */
public class ThemeManager {

    /**
     * Duration in milliseconds of the theme colour change in setColor and of each tab colour
     * change in animateTab.
     */
    public static final int TRANSITION_LENGTH = 500;

    /**
     * Fifteen fully opaque colours (alpha FF); both the theme colour picker and the conversation
     * colour picker draw this same array.
     */
    private static final int[] PALETTE = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5,
            0xFF2196F3, 0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF0FA739,
            0xFF8BC34A, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548};

    /** The launcher entries, one per icon; the first is enabled by the manifest. */
    private static final String[] ICONS = {"com.peltemex.bable.ui.IconGreen",
            "com.peltemex.bable.ui.IconBlue", "com.peltemex.bable.ui.IconRed"};
    /**
     * Index-aligned with ICONS: getView shows ICON_RES[i] at position i, and handleIconItemClick
     * enables ICONS[i] for a tap there, so both arrays need the same length and order.
     */
    private static final int[] ICON_RES = {R.mipmap.ic_launcher, R.mipmap.ic_launcher_blue, R.mipmap.ic_launcher_red};

    /**
     * Exactly six hex digits with no '#'; matches() checks the whole text, so "0fa739" passes
     * while "#0FA739" and "0FA73" fail. Callers add the '#' themselves before Color.parseColor.
     */
    private static final Pattern HEX = Pattern.compile("[0-9A-Fa-f]{6}");

    /** The colour shown while a change of the theme colour animates. */
    private static Integer mColor;

    /**
     * Chosen by getTheme from the BACKGROUND preference string.
     */
    public enum Theme {
        LIGHT, DARK, BLACK
    }

    /**
     * Holds the views of dialog_color_picker and also listens to all three seek bars. It is the
     * owner key under which the RGB and hex live views are registered with LiveViewManager.
     */
    public static class ColorPickerViewHolder implements SeekBar.OnSeekBarChangeListener {
        @Bind(R.id.tab_1) QKTextView mTab1;
        @Bind(R.id.tab_2) QKTextView mTab2;
        @Bind(R.id.pager) ViewPager mPager;
        @Bind(R.id.palette) ColorPickerPalette mPalette;
        @Bind(R.id.preview) View mPreview;
        @Bind(R.id.red) SeekBar mRed;
        @Bind(R.id.red_value) QKTextView mRedValue;
        @Bind(R.id.green) SeekBar mGreen;
        @Bind(R.id.green_value) QKTextView mGreenValue;
        @Bind(R.id.blue) SeekBar mBlue;
        @Bind(R.id.blue_value) QKTextView mBlueValue;
        @Bind(R.id.hex) QKEditText mHex;
        @Bind(R.id.error) ImageView mError;
        /**
         * Not bound by ButterKnife; showColorPicker sets these after binding, and
         * handleColorPickerAction and handleColorPickerCancel need them.
         */
        QKDialog mDialog;
        View.OnClickListener mListener;

        /** The preview and values follow the seek bars, and the hex field follows the user's moves. */
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Built from all three bars rather than only the one that moved, so any change yields
            // the full colour. Color.rgb sets alpha to 255.
            int color = Color.rgb(mRed.getProgress(), mGreen.getProgress(), mBlue.getProgress());
            mRedValue.setText(String.valueOf(mRed.getProgress()));
            mGreenValue.setText(String.valueOf(mGreen.getProgress()));
            mBlueValue.setText(String.valueOf(mBlue.getProgress()));
            mPreview.setBackgroundColor(color);
            // When the bars move through setProgress (showRgb, from the hex field or a live
            // refresh), fromUser is false. The hex field is then left alone, which avoids a
            // text-to-bars-to-text loop and keeps a half-typed value in place.
            if (fromUser) {
                // toHex gives "#RRGGBB"; substring(1) drops the '#' so the field's text matches
                // HEX.
                mHex.setText(toHex(color).substring(1));
            }
        }

        /**
         * Only the progress value matters, so touch tracking needs no handling.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * While an animation runs this is the current frame's colour. Otherwise it parses the stored
     * THEME string, which setColor writes as "#RRGGBB".
     */
    public static int getColor() {
        return mColor != null ? mColor : Color.parseColor(QKPreferences.getString(QKPreference.THEME));
    }

    /**
     * Only "dark" and "black" are recognised; any other string falls to LIGHT.
     */
    public static Theme getTheme() {
        switch (QKPreferences.getString(QKPreference.BACKGROUND)) {
            case "dark":
                return Theme.DARK;
            case "black":
                return Theme.BLACK;
            default:
                return Theme.LIGHT;
        }
    }

    public static int getTextOnColorPrimary() {
        return Color.WHITE;
    }

    /**
     * On LIGHT this is black with alpha 0xDE; DARK and BLACK both use opaque white.
     */
    public static int getTextOnBackgroundPrimary() {
        return getTheme() == Theme.LIGHT ? 0xDE000000 : Color.WHITE;
    }

    /**
     * Weaker than the primary text: black with alpha 0x8A on LIGHT, white with alpha 0xB3 on DARK
     * and BLACK.
     */
    public static int getTextOnBackgroundSecondary() {
        return getTheme() == Theme.LIGHT ? 0x8A000000 : 0xB3FFFFFF;
    }

    /**
     * The mask drops alpha and %06X zero-pads in upper case: 0xFF0FA739 gives "#0FA739", and
     * 0x00000ABC gives "#000ABC".
     */
    static String toHex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** Stores the theme colour and animates the change: the colour, the tinted bars, the THEME live views. */
    public static void setColor(QKActivity activity, int color) {
        // mColor must be set before the preference is written. The THEME refresh that the
        // preference change triggers then still reads the old colour, or the current frame if an
        // animation is already running, instead of jumping to the new one. The animation also
        // starts from what is shown.
        mColor = getColor();
        QKPreferences.getPrefs().edit().putString(QKPreference.THEME.getKey(), toHex(color)).apply();
        // ArgbEvaluator interpolates each channel separately, so every frame value is an Integer
        // colour between the two ends.
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), mColor, color);
        animator.setDuration(TRANSITION_LENGTH);
        // Update listeners run in the order added. This one sets mColor first, and
        // ThemeAnimationListener, added last, refreshes the views, so the views read the same
        // frame.
        animator.addUpdateListener(ColorAnimationListener.INSTANCE);
        // The tint preferences are read once at the start; changing them mid-animation has no
        // effect on this run.
        if (QKPreferences.getBoolean(QKPreference.TINTED_STATUS)) {
            animator.addUpdateListener(new StatusBarTintListener(activity));
        }
        if (QKPreferences.getBoolean(QKPreference.TINTED_NAV)) {
            animator.addUpdateListener(new NavigationBarTintListener(activity));
        }
        animator.addUpdateListener(ThemeAnimationListener.INSTANCE);
        animator.start();
    }

    static void updateColorAnimation(ValueAnimator animator) {
        // getColor reads this field, so every reader sees the animated frame.
        mColor = (Integer) animator.getAnimatedValue();
    }

    /** Shows the frame's colour in the THEME live views; at the end the stored colour takes over. */
    static void applyThemeAnimation(ValueAnimator animator) {
        // The final frame reaches fraction 1. Clearing mColor there makes getColor fall back to
        // the stored preference, which equals the animation's end value.
        if (animator.getAnimatedFraction() >= 1) {
            mColor = null;
        }
        LiveViewManager.refreshViews(QKPreference.THEME.getKey());
    }

    static void updateStatusBarTint(QKActivity activity, ValueAnimator animator) {
        // ColorUtils.darken keeps hue and saturation and scales brightness by 0.85, so the bar is
        // a darker shade of each frame.
        activity.getWindow().setStatusBarColor(ColorUtils.darken((Integer) animator.getAnimatedValue()));
    }

    static void updateNavigationBarTint(QKActivity activity, ValueAnimator animator) {
        activity.getWindow().setNavigationBarColor(ColorUtils.darken((Integer) animator.getAnimatedValue()));
    }

    static void updateColorAnimationForView(QKTextView textView, QKActivity activity, ValueAnimator animator) {
        // A finishing activity stops its tab animation so no more frames are written into its
        // views.
        if (activity.isFinishing()) {
            animator.cancel();
        } else {
            textView.setTextColor((Integer) animator.getAnimatedValue());
        }
    }

    /** The theme colour picker: a palette tab and a custom tab with RGB seek bars and a hex field. */
    public static void showColorPicker(QKActivity activity) {
        // Receives the chosen colour as the clicked view's tag and passes it to setColor.
        View.OnClickListener listener = new ColorPickerDialogClickListener(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_color_picker, null);
        ColorPickerViewHolder holder = new ColorPickerViewHolder();
        // Fills the @Bind fields from the inflated layout; every holder field used below depends
        // on it.
        ButterKnife.bind(holder, view);
        QKDialog dialog = new QKDialog(activity);
        holder.mDialog = dialog;
        holder.mListener = listener;

        holder.mTab1.setOnClickListener(ColorPickerTabClickListener.INSTANCE);
        holder.mTab2.setOnClickListener(ColorPickerTabClickListener.INSTANCE);
        // The two pages are the pager's own first and second children from the layout.
        // instantiateItem hands back the existing child and destroyItem leaves it in place, so
        // nothing is added or removed. isViewFromObject compares identity, which holds because the
        // object is the child itself.
        holder.mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return container.getChildAt(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });
        // The selected page's tab takes the theme colour and the other takes the secondary text
        // colour.
        holder.mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                animateTab(holder.mTab1, activity, position == 0);
                animateTab(holder.mTab2, activity, position == 1);
            }
        });
        // Sets the starting tab colours for page 0, because onPageSelected does not fire for the
        // initial page.
        animateTab(holder.mTab1, activity, true);
        animateTab(holder.mTab2, activity, false);
        // A palette tap goes through ColorPickerSwatchListener to choose, which applies the colour
        // and closes the dialog.
        holder.mPalette.drawPalette(PALETTE, getColor(), new ColorPickerSwatchListener(holder, listener, dialog));

        // One listener serves all three bars, because onProgressChanged reads every bar itself.
        holder.mRed.setOnSeekBarChangeListener(holder);
        holder.mGreen.setOnSeekBarChangeListener(holder);
        holder.mBlue.setOnSeekBarChangeListener(holder);
        // Text changes validate the field and move the bars; the keyboard's editor action counts
        // as OK.
        holder.mHex.setTextChangedListener(new ColorPickerTextChangedListener(holder));
        holder.mHex.setOnEditorActionListener(new ColorPickerEditorActionListener(holder));
        // registerView also refreshes each view at once. This fills the bars and then the hex
        // field with the current colour, and they refresh again on each THEME change.
        LiveViewManager.registerView(QKPreference.THEME, holder, new RgbValueLiveView(holder));
        LiveViewManager.registerView(QKPreference.THEME, holder, new HexValueLiveView(holder));

        dialog.setTitle(R.string.theme_color);
        dialog.setView(view);
        // OK uses the hex field, not the bars; user moves of the bars write the hex field, so the
        // two agree.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, new ColorPickerActionListener(holder));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, new ColorPickerCancelListener(holder));
        dialog.show();
    }

    /**
     * Animates from the tab's current text colour, so a tab switch during a running animation
     * continues from the colour shown.
     */
    private static void animateTab(QKTextView tab, QKActivity activity, boolean selected) {
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), tab.getCurrentTextColor(),
                selected ? getColor() : getTextOnBackgroundSecondary());
        animator.setDuration(TRANSITION_LENGTH);
        animator.addUpdateListener(new ViewColorAnimationListener(tab, activity));
        animator.start();
    }

    /** A tab shows its page. */
    static void handleColorPickerClick(View view) {
        ((ViewPager) view.getRootView().findViewById(R.id.pager)).setCurrentItem(view.getId() == R.id.tab_1 ? 0 : 1);
    }

    /**
     * The key is ignored; the bars always show getColor.
     */
    static void refreshRgbValue(ColorPickerViewHolder holder, String key) {
        showRgb(holder, getColor());
    }

    /**
     * Each setProgress calls onProgressChanged with fromUser false, which updates the labels and
     * preview but not the hex field.
     */
    private static void showRgb(ColorPickerViewHolder holder, int color) {
        holder.mRed.setProgress(Color.red(color));
        holder.mGreen.setProgress(Color.green(color));
        holder.mBlue.setProgress(Color.blue(color));
    }

    /**
     * Setting the text fires the text-changed listener, which re-validates the text and sets the
     * bars again from it.
     */
    static void refreshHexValue(ColorPickerViewHolder holder, String key) {
        holder.mHex.setText(toHex(getColor()).substring(1));
    }

    /** A valid hex moves the seek bars; any other text shows the error mark. */
    static void handleColorPickerTextChanged(ColorPickerViewHolder holder, CharSequence text) {
        // An invalid text only shows the error mark; the bars keep their last valid colour.
        boolean valid = HEX.matcher(text).matches();
        holder.mError.setVisibility(valid ? View.GONE : View.VISIBLE);
        if (valid) {
            showRgb(holder, Color.parseColor("#" + text));
        }
    }

    /**
     * Returns true for every action id and event, so the action is consumed after the OK logic
     * runs.
     */
    static boolean handleColorPickerEditorAction(ColorPickerViewHolder holder, TextView textView, int actionId, KeyEvent event) {
        handleColorPickerAction(holder, textView);
        return true;
    }

    /** OK: the hex field's colour is chosen, or its error mark shows and the dialog stays. */
    static void handleColorPickerAction(ColorPickerViewHolder holder, View view) {
        // Reads the field, not the bars; with "0FA739" the colour chosen is
        // Color.parseColor("#0FA739").
        String text = holder.mHex.getText().toString();
        if (HEX.matcher(text).matches()) {
            choose(holder.mListener, holder.mDialog, holder.mPreview, Color.parseColor("#" + text));
        } else {
            holder.mError.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Closing stores nothing; the theme colour is unchanged.
     */
    static void handleColorPickerCancel(ColorPickerViewHolder holder, View view) {
        holder.mDialog.dismiss();
    }

    /**
     * The preview view carries the tag to the listener.
     */
    static void onColorPickerSwatchChosen(ColorPickerViewHolder holder, View.OnClickListener listener, QKDialog dialog, int color) {
        choose(listener, dialog, holder.mPreview, color);
    }

    /**
     * The dialog's palette is found by the R.id.palette id, which showConversationColorPicker sets
     * on the palette it creates.
     */
    static void onColorPickerSwatchSelected(View.OnClickListener listener, QKDialog dialog, int color) {
        choose(listener, dialog, dialog.findViewById(R.id.palette), color);
    }

    /** Hands the chosen colour to the picker's listener as the clicked view's tag, and closes. */
    private static void choose(View.OnClickListener listener, QKDialog dialog, View view, int color) {
        // The colour is autoboxed to an Integer, and the handlers cast the tag back to Integer.
        view.setTag(color);
        // The listener runs before the dismiss, while the view still belongs to the shown dialog.
        listener.onClick(view);
        dialog.dismiss();
    }

    static void handleColorPickerDialogClick(QKActivity activity, View view) {
        // The tag is always the Integer set by choose.
        setColor(activity, (Integer) view.getTag());
    }

    /** A conversation's colour: a palette of which a tap stores the colour for its thread. */
    public static void showConversationColorPicker(QKActivity activity, ConversationPrefsHelper prefsHelper) {
        QKDialog dialog = new QKDialog(activity);
        // Built in code rather than inflated, so the setId below is what lets
        // onColorPickerSwatchSelected find it.
        ColorPickerPalette palette = new ColorPickerPalette(activity, null);
        palette.setId(R.id.palette);
        // prefsHelper.getColor falls back to the theme colour until the conversation has its own.
        palette.drawPalette(PALETTE, prefsHelper.getColor(), new ConversationSwatchListener(
                new ConversationColorClickListener(prefsHelper), dialog));
        dialog.setTitle(R.string.conversation_color);
        dialog.setView(palette);
        // There is no OK button, because a swatch tap already stores the colour and closes the
        // dialog.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, v -> dialog.dismiss());
        dialog.show();
    }

    static void handleConversationColorPickerClick(ConversationPrefsHelper prefsHelper, View view) {
        // The colour goes to the conversation's own preferences file ("conversation_" + thread
        // id), while LiveViewManager listens on QKPreferences.getPrefs(). The THEME views are
        // therefore refreshed here directly.
        prefsHelper.putColor((Integer) view.getTag());
        LiveViewManager.refreshViews(QKPreference.THEME.getKey());
    }

    /** The launcher icon: a tap enables the chosen launcher entry and disables the others. */
    public static void showIconPicker(QKActivity activity) {
        AdapterViewCompat icons = new AdapterViewCompat(activity);
        // Resource 0 is never inflated because getView is overridden. A fresh ImageView is made
        // for every call, and convertView is ignored.
        icons.setAdapter(new ArrayAdapter<String>(activity, 0, ICONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView icon = new ImageView(getContext());
                icon.setImageResource(ICON_RES[position]);
                return icon;
            }
        });
        icons.setOnItemClickListener(new IconItemClickListener(activity, ICONS));
        QKDialog dialog = new QKDialog(activity);
        dialog.setTitle(R.string.icon);
        dialog.setView(icons);
        // OK only closes the dialog; each tap has already changed the launcher entries.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.ok, v -> dialog.dismiss());
        dialog.show();
    }

    static void handleIconItemClick(QKActivity activity, String[] values, AdapterViewCompat parent, View view, int position, long id) {
        // Exactly the tapped entry ends enabled and every other one disabled. DONT_KILL_APP keeps
        // the app running while the components change.
        for (int i = 0; i < values.length; i++) {
            activity.getPackageManager().setComponentEnabledSetting(new ComponentName(activity, values[i]), i == position
                    ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
            // Dims the unchosen icons to 40% opacity, so the chosen one stands out in the open
            // dialog.
            parent.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
        }
    }

    /**
     * A single stateless instance serves every setColor animation.
     */
    private static final class ThemeAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        private static final ThemeAnimationListener INSTANCE = new ThemeAnimationListener();

        private ThemeAnimationListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            ThemeManager.applyThemeAnimation(animator);
        }
    }

    /**
     * Holds the activity and entry names for handleIconItemClick, which enables the entry at the
     * tapped position.
     */
    private static final class IconItemClickListener implements AdapterViewCompat.OnItemClickListener {
        private final QKActivity activity;
        private final String[] values;

        private IconItemClickListener(QKActivity activity, String[] values) {
            this.activity = activity;
            this.values = values;
        }

        @Override
        public void onItemClick(AdapterViewCompat parent, View view, int position, long id) {
            ThemeManager.handleIconItemClick(this.activity, this.values, parent, view, position, id);
        }
    }

    /**
     * The theme picker's chosen-colour listener; it reads the colour from the view's tag.
     */
    private static final class ColorPickerDialogClickListener implements View.OnClickListener {
        private final QKActivity activity;

        private ColorPickerDialogClickListener(QKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            ThemeManager.handleColorPickerDialogClick(this.activity, view);
        }
    }

    /**
     * Stores a tapped colour for the one conversation whose prefsHelper it holds.
     */
    private static final class ConversationColorClickListener implements View.OnClickListener {
        private final ConversationPrefsHelper prefsHelper;

        private ConversationColorClickListener(ConversationPrefsHelper prefsHelper) {
            this.prefsHelper = prefsHelper;
        }

        @Override
        public void onClick(View view) {
            ThemeManager.handleConversationColorPickerClick(this.prefsHelper, view);
        }
    }

    private static final class ColorPickerActionListener implements View.OnClickListener {
        private final ColorPickerViewHolder holder;

        private ColorPickerActionListener(ColorPickerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            ThemeManager.handleColorPickerAction(this.holder, view);
        }
    }

    private static final class ColorPickerCancelListener implements View.OnClickListener {
        private final ColorPickerViewHolder holder;

        private ColorPickerCancelListener(ColorPickerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            ThemeManager.handleColorPickerCancel(this.holder, view);
        }
    }

    /**
     * Carries the holder, whose preview gets the tag, as well as the listener and the dialog that
     * choose uses.
     */
    private static final class ColorPickerSwatchListener implements ColorPickerSwatch.OnColorSelectedListener {
        private final ColorPickerViewHolder holder;
        private final View.OnClickListener listener;
        private final QKDialog dialog;

        /**
         * The constructor and the forwarded call both take these in the order holder, listener,
         * dialog. Keep that order aligned when editing either of them.
         */
        private ColorPickerSwatchListener(ColorPickerViewHolder holder, View.OnClickListener listener, QKDialog dialog) {
            this.holder = holder;
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onColorSelected(int color) {
            ThemeManager.onColorPickerSwatchChosen(this.holder, this.listener, this.dialog, color);
        }
    }

    /**
     * Keeps the hex field in step with THEME changes through refreshHexValue.
     */
    private static final class HexValueLiveView implements LiveView {
        private final ColorPickerViewHolder holder;

        private HexValueLiveView(ColorPickerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void refresh(String key) {
            ThemeManager.refreshHexValue(this.holder, key);
        }
    }

    /**
     * Keeps the seek bars in step with THEME changes through refreshRgbValue.
     */
    private static final class RgbValueLiveView implements LiveView {
        private final ColorPickerViewHolder holder;

        private RgbValueLiveView(ColorPickerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void refresh(String key) {
            ThemeManager.refreshRgbValue(this.holder, key);
        }
    }

    private static final class ColorPickerEditorActionListener implements TextView.OnEditorActionListener {
        private final ColorPickerViewHolder holder;

        private ColorPickerEditorActionListener(ColorPickerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
            return ThemeManager.handleColorPickerEditorAction(this.holder, textView, actionId, event);
        }
    }

    private static final class ColorPickerTextChangedListener implements QKEditText.TextChangedListener {
        private final ColorPickerViewHolder holder;

        private ColorPickerTextChangedListener(ColorPickerViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onTextChanged(CharSequence text) {
            ThemeManager.handleColorPickerTextChanged(this.holder, text);
        }
    }

    /**
     * One instance serves both tabs; handleColorPickerClick chooses the page from the clicked
     * view's id.
     */
    private static final class ColorPickerTabClickListener implements View.OnClickListener {
        private static final ColorPickerTabClickListener INSTANCE = new ColorPickerTabClickListener();

        private ColorPickerTabClickListener() {
        }

        @Override
        public void onClick(View view) {
            ThemeManager.handleColorPickerClick(view);
        }
    }

    /**
     * Holds the activity for as long as its animation runs, so each frame can tint that activity's
     * window.
     */
    private static final class StatusBarTintListener implements ValueAnimator.AnimatorUpdateListener {
        private final QKActivity activity;

        private StatusBarTintListener(QKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            ThemeManager.updateStatusBarTint(this.activity, animator);
        }
    }

    private static final class NavigationBarTintListener implements ValueAnimator.AnimatorUpdateListener {
        private final QKActivity activity;

        private NavigationBarTintListener(QKActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            ThemeManager.updateNavigationBarTint(this.activity, animator);
        }
    }

    /**
     * Added first in setColor, so mColor holds each frame before any other listener reads it.
     */
    private static final class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        private static final ColorAnimationListener INSTANCE = new ColorAnimationListener();

        private ColorAnimationListener() {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            ThemeManager.updateColorAnimation(animator);
        }
    }

    private static final class ViewColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
        private final QKActivity activity;
        private final QKTextView textView;

        /**
         * Arguments come in the order text view, then activity. The forwarded call keeps that same
         * order.
         */
        private ViewColorAnimationListener(QKTextView textView, QKActivity activity) {
            this.textView = textView;
            this.activity = activity;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
            ThemeManager.updateColorAnimationForView(this.textView, this.activity, animator);
        }
    }

    /**
     * Unlike ColorPickerSwatchListener it needs no holder: the tag goes on the dialog's palette
     * view.
     */
    private static final class ConversationSwatchListener implements ColorPickerSwatch.OnColorSelectedListener {
        private final View.OnClickListener listener;
        private final QKDialog dialog;

        private ConversationSwatchListener(View.OnClickListener listener, QKDialog dialog) {
            this.listener = listener;
            this.dialog = dialog;
        }

        @Override
        public void onColorSelected(int color) {
            ThemeManager.onColorPickerSwatchSelected(this.listener, this.dialog, color);
        }
    }
}
