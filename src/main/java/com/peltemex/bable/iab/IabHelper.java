/*
 * startSetup binds to the billing service, and the connection callback sets mService, which
 * queryInventoryAsync and launchPurchaseFlow both use. Each of those two first claims
 * mAsyncOperation through startAsync, so a second call while one is running throws. The inventory
 * query releases the flag in onPostExecute. A purchase releases it either at once on failure or
 * later in handleActivityResult, which matches the activity's result against the stored request
 * code and listener. dispose unbinds and drops the service and any pending purchase listener.
 */
package com.peltemex.bable.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing (API 3) through Google Play's billing service: binds to it, lists the items owned
 * and runs the purchase flow. Purchase data counts only when its signature checks out against the
 * app's public key (SHA1withRSA). One asynchronous operation runs at a time.
 */
public class IabHelper {

    /**
     * The non-negative codes are values the billing service returns and are passed on as received;
     * the negative IABHELPER_ codes are made here for failures seen on this side.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    private static final String TAG = "IabHelper";
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    /**
     * The application context, not the one passed in: bindService and unbindService must use the
     * same context, and this one does not depend on an activity's life.
     */
    private final Context mContext;
    private final String mPublicKey;
    private boolean mDebugLog;
    /**
     * Name of the operation in progress, or null when idle; startAsync sets it and flagEndAsync
     * clears it.
     */
    private String mAsyncOperation;
    /**
     * Null until the connection callback runs, and again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mConnection;
    /**
     * Set only once the purchase screen has started; handleActivityResult needs both to match
     * before it acts.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        mContext = ctx.getApplicationContext();
        mPublicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds to the billing service; the listener hears whether in-app billing is supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // The setup listener hears from onServiceConnected, not from startSetup, unless binding
        // fails outright below.
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A binder of this process hands out the interface itself; there is no proxy for others.
                IInterface local = binder == null ? null : binder.queryLocalInterface(IInAppBillingService.DESCRIPTOR);
                // queryLocalInterface gives null for a binder from another process; mService then
                // stays null and setup reports code 3.
                mService = local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        // Asks for API version 3 and the "inapp" type; the actual code is passed
                        // to the listener even when it is not 0.
                        response = mService.isBillingSupported(3, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    // A remote failure reports -1001, not the default 3.
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                logDebug("Billing service connected, response " + response);
                listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                        ? "Setup successful." : "In-app billing unavailable."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only the service is dropped; mConnection stays, so dispose still unbinds.
                mService = null;
            }
        };
        // Pinned to the store's package, because bindService needs an explicit intent on Android
        // 5.0 and later.
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // On failure the connection is cleared, so dispose will not unbind, and the listener hears
        // code 3 at once.
        if (!mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE)) {
            mConnection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /** Lists the items owned on a worker thread; the listener hears on the main thread. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // Throws IllegalStateException if another operation holds the flag.
        startAsync("queryInventory");
        // Made on the caller's thread and filled on the worker; the listener gets it even on
        // failure, possibly partly filled.
        final Inventory inventory = new Inventory();
        // Runs on the thread pool executor, so it does not wait behind other tasks on the serial
        // one.
        new AsyncTask<Void, Void, IabResult>() {
            @Override
            protected IabResult doInBackground(Void... params) {
                return queryPurchases(inventory);
            }

            @Override
            protected void onPostExecute(IabResult result) {
                // The flag is released before the listener runs, so the listener may start the
                // next operation.
                flagEndAsync();
                listener.onQueryInventoryFinished(result, inventory);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private IabResult queryPurchases(Inventory inventory) {
        try {
            IInAppBillingService service = mService;   // dispose() may clear it meanwhile
            if (service == null) {
                return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Not connected to the billing service.");
            }
            Bundle owned = service.getPurchases(3, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
            // A missing RESPONSE_CODE counts as 0.
            int response = responseOf(owned);
            ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // A failing code is passed on as is; a code of 0 with a list missing becomes -1002.
            if (response != BILLING_RESPONSE_RESULT_OK || data == null || signatures == null) {
                return new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
                        "Error refreshing inventory (querying owned items).");
            }
            // Purchases that fail the check are left out while the rest are still added. For
            // example, 3 owned items with 1 bad signature give an inventory of 2 and result -1003.
            boolean verificationFailed = false;
            for (int i = 0; i < data.size(); i++) {
                // The data and signature lists are paired by index.
                Purchase purchase = verifiedPurchase(data.get(i), signatures.get(i));
                if (purchase == null) {
                    verificationFailed = true;
                } else {
                    inventory.addPurchase(purchase);
                }
            }
            return verificationFailed ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase signature verification failed.")
                    : new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        }
    }

    /**
     * Starts Play's purchase screen for the item; its answer comes back through the activity's
     * onActivityResult to {@link #handleActivityResult}.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        // Claimed before anything else; each failure path below releases it.
        startAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buy = mService.getBuyIntent(3, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = responseOf(buy);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent buyIntent = buy.getParcelable("BUY_INTENT");
                // Stored before the screen starts, so the later result can be matched to this
                // request.
                mRequestCode = requestCode;
                mPurchaseListener = listener;
                // The activity's onActivityResult gets requestCode back; the empty Intent adds
                // nothing, and the flags are all 0.
                act.startIntentSenderForResult(buyIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                // On success the flag stays claimed until handleActivityResult.
                return;
            }
            failure = new IabResult(response, "Unable to buy item");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
        }
        // On any failure the listener is forgotten, the flag is released, and the purchase
        // reported is null.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /** Hands Play's purchase answer to the purchase listener; false when it is not ours. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for another request code, or with no purchase pending, is left for the caller
        // to handle.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before reporting, so a repeated delivery of the same result returns false.
        mPurchaseListener = null;
        flagEndAsync();
        Purchase purchase = null;
        IabResult result;
        // No intent gives -1002; an intent without RESPONSE_CODE gives 0.
        int response = data == null ? IABHELPER_BAD_RESPONSE : responseOf(data.getExtras());
        // Cancel is checked first, so it yields -1005 whatever code the data holds.
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            // A service code other than 0 is kept; a code of 0 with an unexpected resultCode
            // becomes -1006. For example, RESULT_OK with code 7 reports 7.
            result = new IabResult(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_UNKNOWN_PURCHASE_RESPONSE : response,
                    "Problem purchasing item.");
        } else {
            purchase = verifiedPurchase(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"));
            result = purchase == null ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.")
                    : new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** Ends the current asynchronous operation, if any. */
    public void flagEndAsync() {
        // Clears only the flag, not mPurchaseListener.
        mAsyncOperation = null;
    }

    public void dispose() {
        // Unbinds only when setup's bind succeeded; the clearing below makes a second call do
        // nothing.
        if (mConnection != null) {
            mContext.unbindService(mConnection);
        }
        mConnection = null;
        mService = null;
        mPurchaseListener = null;
    }

    private void startAsync(String operation) {
        // Fails fast instead of queueing the new operation.
        if (mAsyncOperation != null) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    private static int responseOf(Bundle bundle) {
        // Read as Object, since the code may arrive as Integer or Long.
        Object code = bundle == null ? null : bundle.get(RESPONSE_CODE);
        if (code == null) {
            // An absent code counts as success.
            return BILLING_RESPONSE_RESULT_OK;
        }
        // A value that is not a number gives -1002.
        return code instanceof Number ? ((Number) code).intValue() : IABHELPER_BAD_RESPONSE;
    }

    /** The purchase, when its data is signed with the app's key; else null. */
    private Purchase verifiedPurchase(String json, String signature) {
        try {
            // Any exception here, such as a bad key, bad Base64, null data or malformed JSON from
            // the Purchase constructor, ends in the null return below.
            Signature check = Signature.getInstance("SHA1withRSA");
            check.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT))));
            check.update(json.getBytes("UTF-8"));
            if (check.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return new Purchase(json);
            }
            // Logs the whole purchase JSON.
            Log.w(TAG, "Purchase signature verification FAILED: " + json);
        } catch (Exception e) {
            Log.w(TAG, "Purchase can't be verified: " + e);
        }
        return null;
    }

    private void logDebug(String message) {
        // Logs only after enableDebugLogging(true).
        if (mDebugLog) {
            Log.d(TAG, message);
        }
    }
}
