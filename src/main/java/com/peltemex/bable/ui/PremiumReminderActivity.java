/*
 * Shows a premium upgrade reminder with three choices: open premium settings, open a contact
 * picker to invite friends, or dismiss. onCreate sets the layout, builds the toolbar and registers
 * LiveViewManager listeners that recolor the toolbar and system bars and swap popup themes.
 * initViews then loads fonts, gives the invite button a label in two sizes and wires the click
 * handlers. Each choice finishes the activity, so it does not stay on the back stack.
 */
package com.peltemex.bable.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltemex.bable.R;
import com.peltemex.bable.common.LiveViewManager;
import com.peltemex.bable.common.QKPreferences;
import com.peltemex.bable.common.utils.ColorUtils;
import com.peltemex.bable.contact.contact.ContactDescription;
import com.peltemex.bable.contact.contact.ContactSortOrder;
import com.peltemex.bable.contact.core.ContactPickerActivity;
import com.peltemex.bable.contact.picture.ContactPictureType;
import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.ui.base.QKActivity;
import com.peltemex.bable.ui.view.QKTextView;

public class PremiumReminderActivity extends QKActivity {
    private static final int REQUEST_CONTACT = 0;
    private TextView activatePremiumHead;
    private TextView exhaustiondescTextview;
    private Button inviterButton;
    private LinearLayout mainBodyLayout;
    private Button txtPurchasePremiumUpgrade;
    private TextView remindMeLater;
    private Typeface regularTypeface;
    private Typeface lightTypeface;
    private Toolbar mToolbar;
    /**
     * These tint flags are static, so every instance shares them and a value set by one screen
     * persists into the next; the THEME listener reads them, and the TINTED_STATUS and TINTED_NAV
     * listeners write them.
     */
    private static boolean mStatusTintEnabled = true;
    private static boolean mNavigationTintEnabled = false;

    private void reloadToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (mToolbar == null) {
            throw new RuntimeException("Toolbar not found in BaseActivity layout.");
        }

        mToolbar.setPopupTheme(R.style.PopupTheme);

        setSupportActionBar(mToolbar);

        // The toolbar gets a fixed literal color, while the status and navigation bars use a
        // darkened ThemeManager color, and only when their tint flag is on and the device runs
        // Lollipop or later.
        LiveViewManager.registerView(QKPreference.THEME, this, key -> {
            mToolbar.setBackgroundColor(Color.parseColor("#065048"));

            if (mStatusTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(ColorUtils.darken(ThemeManager.getColor()));
            }

            if (mNavigationTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(ColorUtils.darken(ThemeManager.getColor()));
            }
        });

        LiveViewManager.registerView(QKPreference.BACKGROUND, this, key -> {
            // Reapplies the current theme style, then picks the overflow popup style: DARK and
            // BLACK get the dark popup, LIGHT gets the light one, and any other value keeps the
            // popup set earlier.
            setTheme(getThemeRes());

            switch (ThemeManager.getTheme()) {
                case DARK:
                case BLACK:
                    mToolbar.setPopupTheme(R.style.PopupTheme);
                    break;
                case LIGHT:
                    mToolbar.setPopupTheme(R.style.PopupThemeLight);
                    break;
            }
            ((QKTextView) findViewById(R.id.toolbar_title)).setTextColor(ThemeManager.getTextOnColorPrimary());
        });
    }

    @Override
    protected int getThemeRes() {
        // Maps the theme to a style: DARK gives AppThemeDark, BLACK gives the AMOLED variant, and
        // anything else falls back to the light style.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before reloadToolbar, because reloadToolbar looks up the toolbar
        // and its title by view ID.
        setContentView(R.layout.premium_reminder);
        reloadToolbar();
        LiveViewManager.registerView(QKPreference.TINTED_STATUS, this, key -> {
            mStatusTintEnabled = QKPreferences.getBoolean(QKPreference.TINTED_STATUS) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        });

        LiveViewManager.registerView(QKPreference.TINTED_NAV, this, key -> {
            mNavigationTintEnabled = QKPreferences.getBoolean(QKPreference.TINTED_NAV) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
        });
        Log.e("play/amazon", getResources().getString(R.string.app_id));
        initViews();
        showBackButton(true);
    }

    private void initViews() {
        // If either font asset fails to load, its field stays null and the null checks below keep
        // the default font.
        try {
            regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/UBUNTU-R.TTF");
            lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-L.ttf");
        } catch (Exception e) {
            Log.e("excep", e.getMessage());
        }
        mainBodyLayout = (LinearLayout) findViewById(R.id.mainBodyLayout);
        txtPurchasePremiumUpgrade = (Button) findViewById(R.id.txtPurchasePremiumUpgrade);
        activatePremiumHead = (TextView) findViewById(R.id.activatePremiumHead);
        exhaustiondescTextview = (TextView) findViewById(R.id.exhaustiondescTextview);
        remindMeLater = (TextView) findViewById(R.id.remindMeLater);
        mainBodyLayout.setBackgroundColor(ThemeManager.getColor());
        inviterButton = (Button) findViewById(R.id.inviterButton);
        // Builds a label with the heading and subheading on separate lines, for example "Invite" +
        // "\n" + "Get free", 15 characters in all. The span covers indices 7 to 15, so only the
        // subheading is drawn at 12dp, while the heading keeps the 16sp size set below.
        final SpannableString sb = new SpannableString(getResources().getString(R.string.invite_friends_button) + "\n" + getResources().getString(R.string.invite_friends_button_subhead));
        sb.setSpan(new AbsoluteSizeSpan(12, true), getResources().getString(R.string.invite_friends_button).length() + 1, getResources().getString(R.string.invite_friends_button).length() + 1 + getResources().getString(R.string.invite_friends_button_subhead).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        inviterButton.setTextSize(16f);
        inviterButton.setText(sb);
        // Clearing the transformation method shows the spanned text as set, without the button
        // style's case transformation.
        inviterButton.setTransformationMethod(null);
        if (regularTypeface != null) {
            inviterButton.setTypeface(regularTypeface);
            txtPurchasePremiumUpgrade.setTypeface(regularTypeface);
            activatePremiumHead.setTypeface(regularTypeface);
            remindMeLater.setTypeface(regularTypeface);
        }
        if (lightTypeface != null) {
            exhaustiondescTextview.setTypeface(lightTypeface);
        }

        // Opens premium settings and finishes this screen, so going back from settings does not
        // return here.
        txtPurchasePremiumUpgrade.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent premiumSettings = new Intent(PremiumReminderActivity.this, PremiumSettingsActivity.class);
                startActivity(premiumSettings);
                PremiumReminderActivity.this.finish();

            }
        });
        inviterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The picker is configured only through string-keyed extras, with its enum options
                // passed by name(). The receiving activity must read the same keys and parse the
                // names.
                Intent intent = new Intent(PremiumReminderActivity.this, ContactPickerActivity.class)
                        .putExtra("EXTRA_THEME", R.style.Theme_Light)
                        .putExtra("EXTRA_CONTACT_BADGE_TYPE", ContactPictureType.ROUND.name())
                        .putExtra("EXTRA_SHOW_CHECK_ALL", false)
                        .putExtra("EXTRA_CONTACT_DESCRIPTION", ContactDescription.PHONE.name())
                        .putExtra("EXTRA_CONTACT_DESCRIPTION_TYPE", Phone.TYPE_MOBILE)
                        .putExtra("EXTRA_CONTACT_SORT_ORDER", ContactSortOrder.AUTOMATIC.name());

                startActivity(intent);
                PremiumReminderActivity.this.finish();

            }
        });
        remindMeLater.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PremiumReminderActivity.this.finish();

            }
        });

    }


    /**
     * Returns true without inflating anything, so the toolbar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in reloadToolbar is handled here as a back press rather than as
            // navigation to a parent activity.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

}
