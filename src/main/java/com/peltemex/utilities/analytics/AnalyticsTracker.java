package com.peltemex.utilities.analytics;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * The noAnalytics flavor: events go to Firebase Analytics only.
 */
public class AnalyticsTracker {

    public static void initializeAnalyticsTracker(Context context) {
        FirebaseAnalytics.getInstance(context);
    }
}
