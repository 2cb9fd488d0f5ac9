/*
 * Shows the premium subscription screen. After the layout is set, the toolbar is wired to theme
 * live views, the in-app purchase helper and a home-button watcher are created, and initViews
 * binds the widgets and click handlers. Each resume calls updatePremiumLayout, which uses
 * isPremium to choose between the subscribed view and the free-tier view (free translation count,
 * purchase button, invite section). Purchase results reach the helper through onActivityResult and
 * come back through onInAppPurchaseResult, which stores has_premium in the secure preferences and
 * redraws. The activity finishes on pause or home press unless the helper reports a Google Play
 * purchase launch flow.
 */
package com.peltemex.bable.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.HomeWatcher;
import com.peltemex.bable.InAppPurcahseHelper;
import com.peltemex.bable.R;
import com.peltemex.bable.common.LiveViewManager;
import com.peltemex.bable.common.QKPreferences;
import com.peltemex.bable.common.utils.ColorUtils;
import com.peltemex.bable.contact.contact.ContactDescription;
import com.peltemex.bable.contact.contact.ContactSortOrder;
import com.peltemex.bable.contact.core.ContactPickerActivity;
import com.peltemex.bable.contact.picture.ContactPictureType;
import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.interfaces.LiveView;
import com.peltemex.bable.pref.SecurePreferences;
import com.peltemex.bable.ui.base.QKActivity;
import com.peltemex.bable.ui.view.QKTextView;

public class PremiumSettingsActivity extends QKActivity{

	private static final String TAG = "App";
	private static final int REQUEST_CONTACT = 0;

	/**
	 * These flags are static, so every instance of this activity shares them. The TINTED_STATUS
	 * and TINTED_NAV live views registered in onCreate overwrite them, and the THEME live view
	 * reads them when tinting the window bars.
	 */
	private static boolean mStatusTintEnabled = true;
	private static boolean mNavigationTintEnabled = false;
	private Toolbar mToolbar;

	private Button txtPurchasePremiumUpgrade, inviterButton;
	private CheckBox chkTranslationPreview;

	private LinearLayout activatorLayout;
	private LinearLayout inviteBableContainer;
	private LinearLayout mainBodyLayout;
	private TextView txtFreeTranslationLeft, txtSubscribeHead,
			lytFreeSubscription, lytPremiumSubscribed, inviteHeaderTextview;
	private Typeface typeface;
	private ProgressBar lytLoading;
	private BableApp sms_app;

	private InAppPurcahseHelper mInAppPurcahseHelper;
	private SecurePreferences mPref;
	private HomeWatcher mHomeWatcher;
	private BableApp app;

	/**
	 * Installs the layout's toolbar as the support action bar with an Up affordance, then
	 * registers two live views. THEME recolors the toolbar with a fixed color and, on Lollipop and
	 * later, tints the status and navigation bars with a darkened theme color when the static
	 * flags allow. BACKGROUND reapplies getThemeRes and picks the popup theme for the current base
	 * theme. This must run after setContentView, since it looks up R.id.toolbar.
	 */
	@SuppressWarnings("deprecation")
	private void reloadToolbar() {

		// Retrieve the Toolbar...
		mToolbar = (Toolbar) findViewById(R.id.toolbar);

		// ...and set it as our action bar
		setSupportActionBar(mToolbar);
		// Get the ActionBar so that we can do some configuration
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		if (mToolbar == null) {
			throw new RuntimeException(
					"Toolbar not found in BaseActivity layout.");
		}

		mToolbar.setPopupTheme(R.style.PopupTheme);

		setSupportActionBar(mToolbar);
		LiveViewManager.registerView(QKPreference.THEME, this, new LiveView() {
			@Override
			public void refresh(String key) {
				mToolbar.setBackgroundColor(Color.parseColor("#065048"));

				// mStatusTintEnabled starts true before the TINTED_STATUS live view sets it, so
				// this SDK check still guards setStatusBarColor, which exists only from Lollipop.
				if (mStatusTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setStatusBarColor(
							ColorUtils.darken(ThemeManager.getColor()));
				}
				if (mNavigationTintEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					getWindow().setNavigationBarColor(
							ColorUtils.darken(ThemeManager.getColor()));
				}
			}
		});

		LiveViewManager.registerView(QKPreference.BACKGROUND, this,
				new LiveView() {
					@Override
					public void refresh(String key) {
						setTheme(getThemeRes());

						// Any theme value not listed here leaves the popup theme as it was set
						// earlier.
						switch (ThemeManager.getTheme()) {
						case DARK:
						case BLACK:
							mToolbar.setPopupTheme(R.style.PopupTheme);
							break;
						case LIGHT:
							mToolbar.setPopupTheme(R.style.PopupThemeLight);
						}

						// The title's text color follows the theme's on-primary color, so it stays
						// readable when the background changes.
						QKTextView title = (QKTextView) findViewById(R.id.toolbar_title);
						title.setTextColor(ThemeManager.getTextOnColorPrimary());
					}
				});

	
	}
	
	/**
	 * Maps the current base theme to a style. LIGHT is also the fallback: a theme value outside
	 * LIGHT, DARK and BLACK returns R.style.AppThemeLight.
	 */
	@Override
	protected int getThemeRes() {

		int theme = R.style.AppThemeLight;

		switch (ThemeManager.getTheme()) {
		case LIGHT:
			theme = R.style.AppThemeLight;
			break;
		case DARK:
			theme = R.style.AppThemeDark;
			break;
		case BLACK:
			theme = R.style.AppThemeDarkAmoled;
			break;
		}

		return theme;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.premium_settings);
		// Runs right after setContentView because it finds the toolbar in this layout.
		reloadToolbar();
		
		app = (BableApp) getApplicationContext();
		
		
		LiveViewManager.registerView(QKPreference.TINTED_STATUS, this,
				new LiveView() {
					@Override
					public void refresh(String key) {
						mStatusTintEnabled = QKPreferences
								.getBoolean(QKPreference.TINTED_STATUS)
								&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
					}
				});

		LiveViewManager.registerView(QKPreference.TINTED_NAV, this,
				new LiveView() {
					@Override
					public void refresh(String key) {
						mNavigationTintEnabled = QKPreferences
								.getBoolean(QKPreference.TINTED_NAV)
								&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
					}
				});
		
		
		 // Logs the app_id string resource; TranslationTestActivity compares the same resource
		 // with google_play to decide its pause behavior.
		 Log.e("play/amazon",
		 getResources().getString(R.string.app_id));
		
		 // The helper is created before the home watcher because the home listener queries it.
		 // Later it is driven from onActivityResult, onDestroy and the purchase button.
		 mInAppPurcahseHelper = new InAppPurcahseHelper(this);
		
		 mPref = app.getPref();
		
		 sms_app = (BableApp) getApplication();
		 // Setting HomeButtonEnabled Watcher to handle home button press
		 mHomeWatcher = new HomeWatcher(this);
		 mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
		 @Override
		 public void onHomePressed() {
		
		 // Home finishes the screen, except while the helper reports a Google Play purchase launch
		 // flow; then the watcher is stopped and the activity is kept.
		 if (!mInAppPurcahseHelper.isInGooglePlayPurcahseLaunchFlow()) {
		 finish();
		 } else {
		 mHomeWatcher.stopWatch();
		 }
		 }
		
		 @Override
		 public void onHomeLongPressed() {
		 }
		 });
		
		 // Must follow the assignment of app, since initViews reads app.showTranslationPreview.
		 initViews();
		
		 showBackButton(true);
		 setTitle("Premium Settings");
	}

	/**
	 * Loads the Ubuntu font from assets, binds the checkbox, layouts, texts and buttons, and sets
	 * their listeners. The font is applied only if loading succeeded; otherwise the widgets keep
	 * their default typeface.
	 */
	private void initViews() {

		try {
			typeface = Typeface.createFromAsset(getAssets(),
					"fonts/UBUNTU-R.TTF");
		} catch (Exception e) {
			Log.e("excep", e.getMessage());
		}

		mainBodyLayout = (LinearLayout) findViewById(R.id.mainBodyLayout);
		chkTranslationPreview = (AppCompatCheckBox) findViewById(R.id.chkTranslationPreview);
		// The checkbox mirrors the app-level preview setting, and each click writes the new
		// checked state back through app.showTranslationPreview(boolean).
		chkTranslationPreview.setChecked(app.showTranslationPreview());
		chkTranslationPreview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				app.showTranslationPreview(chkTranslationPreview.isChecked());
			}
		});

		// The body takes the theme color once, at view setup; it is not tied to a live view, so
		// later theme changes do not repaint it.
		mainBodyLayout.setBackgroundColor(ThemeManager.getColor());

		activatorLayout = (LinearLayout) findViewById(R.id.activatorLayout);
		inviteBableContainer = (LinearLayout) findViewById(R.id.inviteBableContainer);
		txtFreeTranslationLeft = (TextView) findViewById(R.id.freeTranslationsLeftTextview);
		txtSubscribeHead = (TextView) findViewById(R.id.txtSubscribeHead);
		txtPurchasePremiumUpgrade = (Button) findViewById(R.id.txtPurchasePremiumUpgrade);
		inviteHeaderTextview = (TextView) findViewById(R.id.inviteHeaderTextview);
		inviterButton = (Button) findViewById(R.id.inviterButton);
		inviterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Build and start the phone Contact Picker activity
				Intent intent = new Intent(PremiumSettingsActivity.this,
						ContactPickerActivity.class)
						.putExtra("EXTRA_THEME",
								R.style.Theme_Light)
						.putExtra(
								"EXTRA_CONTACT_BADGE_TYPE",
								ContactPictureType.ROUND.name())
						.putExtra(
								"EXTRA_SHOW_CHECK_ALL",
								false)
						.putExtra(
								"EXTRA_CONTACT_DESCRIPTION",
								ContactDescription.PHONE.name())
						.putExtra(
								"EXTRA_CONTACT_DESCRIPTION_TYPE",
								Phone.TYPE_MOBILE)
						.putExtra(
								"EXTRA_CONTACT_SORT_ORDER",
								ContactSortOrder.AUTOMATIC.name());
				// The picker is configured through string extras: light theme, round badges, no
				// check-all, mobile numbers as descriptions, and automatic sort. It is started
				// with startActivity, so no selection result comes back to this activity.
				startActivity(intent);
			}
		});


		// The purchase button routes to purchasePremiumUpgrade, which hands the whole flow to the
		// helper.
		this.txtPurchasePremiumUpgrade
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						purchasePremiumUpgrade();
					}
				});
		lytPremiumSubscribed = (TextView) findViewById(R.id.lytPremiumSubscribed);
		lytFreeSubscription = (TextView) findViewById(R.id.lytFreeSubscription);
		lytLoading = (ProgressBar) findViewById(R.id.lytLoading);

		if (typeface != null) {
			txtSubscribeHead.setTypeface(typeface);
			lytFreeSubscription.setTypeface(typeface);
			lytPremiumSubscribed.setTypeface(typeface);
			txtFreeTranslationLeft.setTypeface(typeface);
			txtPurchasePremiumUpgrade.setTypeface(typeface);
			inviteHeaderTextview.setTypeface(typeface);
			inviterButton.setTypeface(typeface);
		}
		
	}

	/**
	 * Nothing is inflated; returning true keeps the menu enabled, so only the Up button reaches
	 * onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;

	}

	/**
	 * Up/Home behaves exactly like Back. Other items fall through to the superclass, and its
	 * return value is passed on.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnVal = true;
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			returnVal = super.onOptionsItemSelected(item);
		}
		return returnVal;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Any exception from startWatch is swallowed, so resuming never fails because of the
		// watcher.
		try {
			mHomeWatcher.startWatch();
		} catch (Exception e) {
		}

		// The layout is refreshed on every resume, so a has_premium flag saved while the activity
		// was away shows at once.
		updatePremiumLayout();

		System.out.println("onResume TranslationSettingsActivity");
	}

	/**
	 * Finishing on pause means this screen does not survive being left. The exception keeps this
	 * instance alive during the purchase flow so that onActivityResult can reach it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		System.out.println("onPause TranslationSettingsActivity");
		// Finish unless a Google Play purchase flow is running
		if (!mInAppPurcahseHelper.isInGooglePlayPurcahseLaunchFlow()) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// The helper is torn down first, then the watcher, and super.onDestroy runs last.
		// stopWatch errors are ignored, as in onResume.
		mInAppPurcahseHelper.onDestroy();
		try {
			
			mHomeWatcher.stopWatch();
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Results go only to the helper, not to super; onSuperActivityResult is the way to reach the
	 * superclass handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.e("codes", requestCode + ":" + resultCode + ":" + data);

		mInAppPurcahseHelper.onActivityResult(requestCode, resultCode, data);

	}


	public void purchasePremiumUpgrade() {
		mInAppPurcahseHelper.purchasePremiumSubscription();
	}

	/**
	 * Exposes the superclass onActivityResult, which this class's own override does not call.
	 */
	public void onSuperActivityResult(int requestCode, int resultCode,
			Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * A result of 1 persists has_premium and redraws, 0 only redraws, and any other value is
	 * logged and ignored. For example, onInAppPurchaseResult(1) makes isPremium true even if the
	 * helper's mIsPremium stays false.
	 */
	public void onInAppPurchaseResult(int result) {
		Log.e("onInAppPurchaseResult", "" + result);
		if (result == 1) {

			// commit writes synchronously, so the updatePremiumLayout call on the next line
			// already sees the flag through isPremium.
			mPref.edit().putBoolean("has_premium", true).commit();
			updatePremiumLayout();
		}
		 else if (result == 0) {
			updatePremiumLayout();
		 }

	}

	/**
	 * True if either the helper's in-memory flag or the stored has_premium preference is set. The
	 * preference keeps premium status after a result of 1 even when the helper's flag is false.
	 */
	public boolean isPremium() {
		return mInAppPurcahseHelper.mIsPremium
				|| mPref.getBoolean("has_premium", false);
	}

	public void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns the helper's isVerificationComplete result unchanged.
	 */
	public boolean isPurchaseVerifying() {
		return mInAppPurcahseHelper.isVerificationComplete();
	}

	@Override
	protected void onStart() {
		super.onStart();

	
	}

	

	/**
	 * Switches the screen between two states, and the spinner is hidden in both. Premium: only
	 * lytPremiumSubscribed is shown, and the app is told not to show the premium reminder dialog.
	 * Free: the subscription text, activator and invite sections are shown, and the counter reads,
	 * for a count of 5, "<you_have> 5 <free_translations_left>", or the limit_reached text once
	 * free counts have expired.
	 */
	public void updatePremiumLayout() {
		if (isPremium()) {
			lytFreeSubscription.setVisibility(View.GONE);
			lytPremiumSubscribed.setVisibility(View.VISIBLE);
			lytLoading.setVisibility(View.GONE);
			activatorLayout.setVisibility(View.GONE);
			inviteBableContainer.setVisibility(View.GONE);
			sms_app.setPremiumReminderDialogToBeShown(false);
		} else {
			// The count is read before the expiry check but is used only when counts have not
			// expired.
			int freeCount = sms_app.getTranslationFreeCountsLeft();
			
			if (!sms_app.isFreeCountsExpired()) {
				txtFreeTranslationLeft.setText(getResources()
						.getString(R.string.you_have)
						+ " "
						+ freeCount
						+ " "
						+ getResources().getString(
								R.string.free_translations_left));
			} else {
				
				txtFreeTranslationLeft.setText(getResources()
						.getString(R.string.limit_reached));
			}
			
			lytFreeSubscription.setVisibility(View.VISIBLE);
			activatorLayout.setVisibility(View.VISIBLE);
			inviteBableContainer.setVisibility(View.VISIBLE);
			lytPremiumSubscribed.setVisibility(View.GONE);
			lytLoading.setVisibility(View.GONE);

		}
	}

}
