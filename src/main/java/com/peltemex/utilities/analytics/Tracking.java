/*
 * Sends a "click" event to Firebase Analytics, with the clicked item's name in the item_name
 * parameter.
 */
package com.peltemex.utilities.analytics;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Tracking {

    private final FirebaseAnalytics mFirebaseAnalytics;

    public Tracking(Context context, FirebaseAnalytics firebaseAnalytics) {
        // Only the Firebase instance is kept.
        mFirebaseAnalytics = firebaseAnalytics;
    }

    public void LogEventClick(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", name);
        mFirebaseAnalytics.logEvent("click", bundle);
    }
}
