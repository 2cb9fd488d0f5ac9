/*
 * Test screen with two buttons: one runs a fixed English-to-Dutch translation, the other a fixed
 * language detection, both through TranslationAndDetectionUtils. A spinner shows until this
 * activity, as the listener, receives onTranslated or onDetected and then shows the result or
 * toasts the error. It also holds an in-app purchase helper: results pass through
 * onActivityResult, and a result of 1 stores has_premium. On pause, google_play builds finish the
 * screen unless a purchase launch flow is running.
 */
package com.peltemex.bable.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.peltemex.bable.BableApp;
import com.peltemex.bable.InAppPurcahseHelper;
import com.peltemex.bable.R;
import com.peltemex.bable.pref.SecurePreferences;
import com.peltemex.bable.utils.TranslationAndDetectionListener;
import com.peltemex.bable.utils.TranslationAndDetectionUtils;

public class TranslationTestActivity extends Activity implements
		TranslationAndDetectionListener {

	private static final String TAG = TranslationTestActivity.class.getSimpleName();

	Button translateBtn, detectBtn;
	TextView outputView;
	TranslationAndDetectionUtils translationDetectionUtils;
	private BableApp app;
	private ProgressBar progressBar;
	private InAppPurcahseHelper mInAppPurcahseHelper;
	private SecurePreferences mPref;

	public void dismissProgress() {
		progressBar.setVisibility(View.GONE);
	}

	public void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pausing finishes the activity only when app_id equals google_play; other builds keep it.
		if (getResources().getString(R.string.app_id).equals("google_play")) {
			// Finish unless a Google Play purchase flow is running
			if (!mInAppPurcahseHelper.isInGooglePlayPurcahseLaunchFlow()) {
				finish();
			}
		}
	}
	
	public void purchasePremiumUpgrade() {
		mInAppPurcahseHelper.purchasePremiumSubscription();
	}

	/**
	 * Only result 1 is acted on, by storing has_premium; nothing on screen is refreshed here.
	 */
	public void onInAppPurchaseResult(int result) {
		Log.e("onInAppPurchaseResult", "" + result);
		if (result == 1) {
			mPref.edit().putBoolean("has_premium", true).commit();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Unlike PremiumSettingsActivity, super.onActivityResult runs first, before the helper
		// sees the result.
		super.onActivityResult(requestCode, resultCode, data);
		mInAppPurcahseHelper.onActivityResult(requestCode, resultCode, data);

	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.test_translate);

		app = (BableApp)getApplication();
		mPref = app.getPref();
		mInAppPurcahseHelper = new InAppPurcahseHelper(this);
		
		
		outputView = (TextView) findViewById(R.id.textView);
		translateBtn = (Button) findViewById(R.id.translate);
		detectBtn = (Button) findViewById(R.id.detect);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// Source language en, target nl, with this activity as the listener; the other arguments
		// are zeros and nulls.
		translationDetectionUtils = new TranslationAndDetectionUtils(
				getApplicationContext(), "en", "nl", this, null, new Long(0),
				new Integer(0), null, new Integer(0), null, null);

		translateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();

				translationDetectionUtils.translate("Where are you man?");

			}
		});
		detectBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showProgress();

				translationDetectionUtils.detect("hola amigo");

			}
		});

	}

	/**
	 * A null errorMessage means success, and the result replaces the output text. Otherwise the
	 * error is toasted and the previous output stays. The progress bar is hidden in both cases.
	 */
	@Override
	public void onTranslated(String original, String result,
			String errorMessage, long threadId, String address,
			int delay, String languageCode, Uri messageUri, int messageId) {
		dismissProgress();
		if (errorMessage == null) {
			outputView.setText(result);
		} else {

			Toast.makeText(getApplicationContext(), errorMessage,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Handles the detected result the same way onTranslated handles a translation.
	 */
	@Override
	public void onDetected(String result, String errorMessage,
			long threadId, String address, int delay,
			Uri messageUri, int messageId, String originalText) {
		dismissProgress();
		if (errorMessage == null) {
			outputView.setText(result);
		} else {

			Toast.makeText(getApplicationContext(), errorMessage,
					Toast.LENGTH_LONG).show();
		}

	}
	
	public void updatePremiumLayout() {
		if (app.isPremium() == false) {
			
			app.getTranslationFreeCountsLeft();
			
			if (!app.isFreeCountsExpired()) {
				
			}
		}

	
	}

}
