/*
 * Base activity for the app's screens. It applies the chosen theme before creation, turns a
 * layout's toolbar into the action bar, and shows the title in a separate text view. It also
 * repaints the toolbar whenever the theme preference changes. That repaint callback is registered
 * in setContentView and removed in onDestroy. While the activity is in the foreground, the
 * app-wide current activity points at it. Subclasses change the look by overriding getThemeRes or
 * getToolbarColor.
 */
package com.peltemex.bable.ui.base;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.peltemex.bable.R;
import com.peltemex.bable.common.LiveViewManager;
import com.peltemex.bable.common.QKPreferences;
import com.peltemex.bable.common.utils.ColorUtils;
import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.ui.ThemeManager;
import com.peltemex.utilities.UtilitiesBaseApp;
import com.peltemex.utilities.analytics.Tracking;

/**
 * Base of the app's screens: the theme from getThemeRes(), the layout's toolbar as action bar
 * with its title in toolbar_title and painted in the theme colour, and the app's preferences and tracking.
 */
public class QKActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be in place before super.onCreate, so the window and every view
        // inflated later pick it up.
        setTheme(getThemeRes());
        super.onCreate(savedInstanceState);
    }

    protected int getThemeRes() {
        // Only DARK and BLACK have their own styles; every other theme value gets the light style.
        switch (ThemeManager.getTheme()) {
            case DARK:
                return R.style.AppThemeDark;
            case BLACK:
                return R.style.AppThemeDarkAmoled;
            default:
                return R.style.AppThemeLight;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // A layout without a view with id toolbar gets none of the toolbar setup, action bar or
        // theme repaint.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            // Re-applies the current title now that the layout exists, so it reaches
            // toolbar_title.
            setTitle(getTitle());
            // Keyed by this activity so onDestroy can drop it; each THEME change recolours the
            // toolbar from getToolbarColor.
            LiveViewManager.registerView(QKPreference.THEME, this, key -> {
                int color = getToolbarColor();
                toolbar.setBackgroundColor(color);
                if (QKPreferences.getBoolean(QKPreference.TINTED_STATUS)) {
                    // When TINTED_STATUS is off, the status bar colour is left untouched.
                    getWindow().setStatusBarColor(ColorUtils.darken(color));
                }
            });
        }
    }

    /** The toolbar's colour, and darkened the tinted status bar's: the theme colour. */
    protected int getToolbarColor() {
        return ThemeManager.getColor();
    }

    /** The title shows in toolbar_title, never as the toolbar's own title. */
    @Override
    public void setSupportActionBar(Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        if (toolbar != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Before a layout with toolbar_title is set, only the activity's own title changes.
        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    public void showBackButton(boolean show) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled by showBackButton behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UtilitiesBaseApp.getInstance().setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        // Clears the app-wide entry only while it is still this activity, so another activity's
        // registration is not wiped.
        if (UtilitiesBaseApp.getInstance().getCurrentActivity() == this) {
            UtilitiesBaseApp.getInstance().setCurrentActivity(null);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops the theme callbacks, which refer to this activity and its toolbar.
        LiveViewManager.unregisterViews(this);
        super.onDestroy();
    }

    public SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public Tracking track() {
        return UtilitiesBaseApp.getInstance().track();
    }
}
