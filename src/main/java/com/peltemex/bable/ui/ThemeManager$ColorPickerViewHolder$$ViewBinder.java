/*
 * Finds the color picker's views by resource id inside a source view or activity and stores them
 * in the fields of a ThemeManager.ColorPickerViewHolder. unbind later clears those same fields.
 * bind must run before the holder's fields are read, and unbind drops all thirteen references so
 * the holder stops pointing at the views.
 */
package com.peltemex.bable.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.peltemex.bable.R;
import com.peltemex.bable.ui.view.QKEditText;
import com.peltemex.bable.ui.view.QKTextView;
import com.peltemex.bable.ui.view.colorpicker.ColorPickerPalette;

/**
 * Generic over T so any subclass of the view holder can be filled by the same field assignments.
 */
public class ThemeManager$ColorPickerViewHolder$$ViewBinder<T extends ThemeManager.ColorPickerViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each binding takes two steps. findRequiredView fails if the id is absent from source,
        // and castView fails if the found view is not the field's declared type; the quoted field
        // name is the description used in either failure.
        target.mTab1 = (QKTextView) finder.castView((View) finder.findRequiredView(source, R.id.tab_1, "field 'mTab1'"), R.id.tab_1, "field 'mTab1'");
        target.mTab2 = (QKTextView) finder.castView((View) finder.findRequiredView(source, R.id.tab_2, "field 'mTab2'"), R.id.tab_2, "field 'mTab2'");
        target.mPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mPager'"), R.id.pager, "field 'mPager'");
        target.mPalette = (ColorPickerPalette) finder.castView((View) finder.findRequiredView(source, R.id.palette, "field 'mPalette'"), R.id.palette, "field 'mPalette'");
        // There is no castView step here because the field is a plain View, so whatever view sits
        // under this id is accepted.
        target.mPreview = (View) finder.findRequiredView(source, R.id.preview, "field 'mPreview'");
        target.mRed = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.red, "field 'mRed'"), R.id.red, "field 'mRed'");
        target.mRedValue = (QKTextView) finder.castView((View) finder.findRequiredView(source, R.id.red_value, "field 'mRedValue'"), R.id.red_value, "field 'mRedValue'");
        target.mGreen = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.green, "field 'mGreen'"), R.id.green, "field 'mGreen'");
        target.mGreenValue = (QKTextView) finder.castView((View) finder.findRequiredView(source, R.id.green_value, "field 'mGreenValue'"), R.id.green_value, "field 'mGreenValue'");
        target.mBlue = (SeekBar) finder.castView((View) finder.findRequiredView(source, R.id.blue, "field 'mBlue'"), R.id.blue, "field 'mBlue'");
        target.mBlueValue = (QKTextView) finder.castView((View) finder.findRequiredView(source, R.id.blue_value, "field 'mBlueValue'"), R.id.blue_value, "field 'mBlueValue'");
        target.mHex = (QKEditText) finder.castView((View) finder.findRequiredView(source, R.id.hex, "field 'mHex'"), R.id.hex, "field 'mHex'");
        target.mError = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.error, "field 'mError'"), R.id.error, "field 'mError'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field set in bind, so a field read after this yields null instead of a view
        // from the old layout.
        target.mTab1 = null;
        target.mTab2 = null;
        target.mPager = null;
        target.mPalette = null;
        target.mPreview = null;
        target.mRed = null;
        target.mRedValue = null;
        target.mGreen = null;
        target.mGreenValue = null;
        target.mBlue = null;
        target.mBlueValue = null;
        target.mHex = null;
        target.mError = null;
    }
}
