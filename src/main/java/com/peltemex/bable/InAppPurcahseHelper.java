package com.peltemex.bable;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.peltemex.bable.iab.IabHelper;
import com.peltemex.bable.iab.IabResult;
import com.peltemex.bable.iab.Inventory;
import com.peltemex.bable.iab.Purchase;
import com.peltemex.bable.pref.SecurePreferences;
import com.peltemex.bable.ui.PremiumSettingsActivity;

/**
 * Handles the in-app purchase workflow.
 * 
 */
public class InAppPurcahseHelper {

    // Google Play helper object
    IabHelper mHelper;

    String TAG = "InAppPurcahseHelper";
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    private SecurePreferences mPreferences;
    public boolean mIsPremium = false;
    // Is the verification of purchase status complete
    boolean mIsVerificationCompleted = false;

    // Context
    Activity mActivity;

    // Base application
    BableApp bableApp;

    // Base 64 Encoded Public Key
    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEApEFQw0QBNoOiIuWvyJdFXmflnbw5yXaprxqZjTMVVI5I790q3nsCnxcgpIKDRCBaedv2zYtsSN8IKOK/L/gPAazFX6dOJ4zLEwk663Sa4fGRtZci0rqXa1LIPmcd3aoAjjmjcfvz2S059NyRNFXM+rhSuwX3lYFUdYabsGLInJ3fMHbOeoF96G+fAs4S1Q5qtOgHDgYD9DEm8YEZRCI+BocvcJ8M/uKODiDXRa1wvSdGNEQJMAUhsrCTAwj6K1yV0oi0A7Sp0BLxWjHxmNsCntTFw9IANZcMR8E3N7kEecte6K/yN00rS8yvVPiRrRQEsRuGHTVXV/BiGxAet45T0wIDAQAB";

    // Whether the purchase flow is currently being launched
    public boolean mIsLaunchingInapp = false;
    boolean isInAppAvailable = false;

    // Constants
    public static final int SUCCESS = 1;
    public static final int FAILIURE = 0;

    /** Constructor **/
    public InAppPurcahseHelper(Activity activity) {
        mActivity = activity;
        bableApp = (BableApp) mActivity.getApplication();
        mPreferences = bableApp.getPref();
        if (activity.getResources().getString(R.string.app_id).equals("google_play")) {
            setUpInAppPurchase();
        }

    }

    private void setUpInAppPurchase() {
        /*
         * Base64EncodedPublicKey should be YOUR APPLICATION'S PUBLIC KEY
         * (that you got from the Google Play developer console). This is not
         * your developer public key, it's the *app-specific* public key. Instead
         * of just storing the entire literal string here embedded in the
         * program, construct the key at runtime from pieces or use bit
         * manipulation (for example, XOR with some other string) to hide the
         * actual key. The key itself is not secret information, but we don’t
         * want to make it easy for an attacker to replace the public key with
         * one of their own and then fake messages from the server.
         */
        // Create the helper, passing it our context and the public key to
        // verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(mActivity, base64EncodedPublicKey);

        // enable debug logging
        mHelper.enableDebugLogging(BuildConfig.DEBUG);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    isInAppAvailable = false;
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                // IAB is fully set up. Now, let's get an inventory of
                // stuff we own.
                isInAppAvailable = true;
                Log.d(TAG, "Setup successful. Querying inventory.");
                mHelper.queryInventoryAsync(mGotInventoryListener);
            }
        });
    }

    // Listener that's called when we finish querying the items and
    // subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(TAG, "Query inventory finished.");

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)
                return;

            mIsVerificationCompleted = true;

            // Is it a failure?
            if (result.isFailure()) {
                complain("Failed to query inventory: " + result);
                return;
            }

            Log.d(TAG, "Query inventory was successful.");

            // Check whether the premium item is owned
            Purchase premiumPurchase = inventory.getPurchase("unlimitedtranslations");
            boolean purchased = inventory.hasPurchase("unlimitedtranslations");

            if (purchased) {
                Log.d("InterPreter", "Item already purchased");
                if (mActivity instanceof PremiumSettingsActivity)
                    ((PremiumSettingsActivity) mActivity).onInAppPurchaseResult(SUCCESS);

                mPreferences.edit().putBoolean("has_premium", true).commit();
                mIsPremium = true;
            }

            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    /** Launch in app purchase flow **/
    public void purchasePremiumSubscription() {
        if (mActivity.getResources().getString(R.string.app_id).equals("google_play")) {
            if (isInAppAvailable()) {
                String payload = ""; // developer payload

                try {
                    mHelper.launchPurchaseFlow(mActivity, "unlimitedtranslations", RC_REQUEST, mPurchaseFinishedListener,
                            payload);
                    // On successfully launching the purchase flow, set
                    // mIsLaunchingInapp flag to true
                    mIsLaunchingInapp = true;
                } catch (IllegalStateException e) {
                    // This exception is called when launchPurchaseFlow is
                    // invoked while an asynchronous operation is already in
                    // progress. Such an asynchronous operation can be a
                    // purchase flow, querying for purchased items or
                    // subscriptions, etc
                    mIsLaunchingInapp = false;
                    Toast.makeText(mActivity, "Please retry in a few seconds.", Toast.LENGTH_SHORT).show();
                    // Ends the current async operation (if any). To be used by
                    // activity
                    // when onActivityResult is called for unknown reason
                    // (i.e. not called for any of this activity's launched
                    // purchase intent)
                    mHelper.flagEndAsync();
                }
            } else {
                PlayServicesUtils.checkGooglePlaySevices(mActivity);
            }
        }
    }

    // Listener that's called when we finish a purchase
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

            // set the flag to false
            mIsLaunchingInapp = false;

            // set this flag to true, so that UI can now enable the
            // purchase menu button views
            mIsVerificationCompleted = true;

            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
                return;

            if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                if (mActivity instanceof PremiumSettingsActivity)
                    ((PremiumSettingsActivity) mActivity).onInAppPurchaseResult(SUCCESS);
            } else if (result.isFailure()) {
                complain("Error purchasing: " + result);
                return;
            } else if (!verifyDeveloperPayload(purchase)) {
                complain("Error purchasing. Authenticity verification failed.");
                return;
            } else {
                Log.d(TAG, "Purchase successful.");

                if (purchase.getSku().equals("unlimitedtranslations")) {
                    Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");
                    mIsPremium = true;
                    if (mActivity instanceof PremiumSettingsActivity)
                        ((PremiumSettingsActivity) mActivity).onInAppPurchaseResult(SUCCESS);
                    mPreferences.edit().putBoolean("has_premium", true).commit();
                }
                // set inapp launching flag to false
                mIsLaunchingInapp = false;
            }
        }
    };

    /**
     * Verifies the developer payload of a purchase.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        /*
         * TODO: verify that the developer payload of the purchase is correct.
         * It will be the same one that you sent when initiating the purchase.
         * 
         * WARNING: Locally generating a random string when starting a purchase
         * and verifying it here might seem like a good approach, but this will
         * fail in the case where the user purchases an item on one device and
         * then uses your app on a different device, because on the other device
         * you will not have access to the random string you originally
         * generated.
         * 
         * So a good developer payload has these characteristics:
         * 
         * 1. If two different users purchase an item, the payload is different
         * between them, so that one user's purchase can't be replayed to
         * another user.
         * 
         * 2. The payload must be such that you can verify it even when the app
         * wasn't the one who initiated the purchase flow (so that items
         * purchased by the user on one device work on other devices owned by
         * the user).
         * 
         * Using your own server to store and verify developer payloads across
         * app installations is recommended.
         */

        return true;
    }

    /**
     * Release the instance of Iab Helper object created
     */
    public void onDestroy() {
        // very important:
        Log.d(TAG, "Destroying helper.");
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    void complain(String message) {
        Log.e(TAG, "**** Inapp Error : " + message);
    }

    /**
     * Place this code in activity onActivityResult() of mActivity
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mHelper == null)
            return;

        // Pass on the activity result to the helper for handling
        if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
            // handled by the helper, so the purchase flow is no longer
            // being launched
            mIsLaunchingInapp = false;
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    public boolean isInGooglePlayPurcahseLaunchFlow() {
        return mIsLaunchingInapp;
    }

    public boolean isInAppAvailable() {
        return isInAppAvailable;
    }

    // Returns if the verification for purchase item has been completed yet or
    // not
    public boolean isVerificationComplete() {
        return mIsVerificationCompleted;
    }

}
