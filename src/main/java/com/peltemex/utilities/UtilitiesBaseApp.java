/*
 * Application subclass that keeps a process-wide reference to itself and sets up analytics when
 * the process starts: it initializes AnalyticsTracker, gets the FirebaseAnalytics instance and
 * wraps it in the Tracking object that track() returns. getInstance() and track() return null
 * until onCreate has run.
 */
package com.peltemex.utilities;

import android.app.Activity;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.peltemex.utilities.analytics.AnalyticsTracker;
import com.peltemex.utilities.analytics.Tracking;

public class UtilitiesBaseApp extends MultiDexApplication {

    private String TAG = UtilitiesBaseApp.class.getName();
    private static UtilitiesBaseApp mInstance = null;

    private FirebaseAnalytics mFirebaseAnalytics = null;
    private Tracking tracking = null;
    /**
     * Changed only through setCurrentActivity, which callers must invoke themselves; it keeps the
     * last activity passed in, including null.
     */
    private Activity mCurrentActivity = null;

    /**
     * Gets current app instance.
     *
     * @return the app instance
     */
    public static synchronized UtilitiesBaseApp getInstance() {
        return mInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
    public void setCurrentActivity(Activity mCurrentActivity) {
        this.mCurrentActivity = mCurrentActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "oncreate");
        mInstance = this;

        AnalyticsTracker.initializeAnalyticsTracker(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        tracking = new Tracking(this, mFirebaseAnalytics);

        FirebaseCrash.logcat(Log.ERROR, TAG, "NPE caught");
    }

    public Tracking track() {
        return tracking;
    }

}
