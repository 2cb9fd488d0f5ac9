package com.peltemex.bable.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.peltemex.bable.enums.QKPreference;
import com.peltemex.bable.interfaces.LiveView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Refreshes each registered LiveView at once, and again on every change of its preference. Views
 * are held per owner until the owner's screen is destroyed.
 */
public class LiveViewManager {

    private static final Map<String, WeakHashMap<Object, List<LiveView>>> mViews = new HashMap<>();

    private static SharedPreferences mListenedPrefs;

    private static final SharedPreferences.OnSharedPreferenceChangeListener mListener =
            (prefs, key) -> refreshViews(key);

    /** Refreshes the views registered for the preference key, as a change of it does. */
    public static void refreshViews(String key) {
        WeakHashMap<Object, List<LiveView>> owners = mViews.get(key);
        if (owners == null) {
            return;
        }
        for (List<LiveView> views : new ArrayList<>(owners.values())) {
            for (LiveView view : new ArrayList<>(views)) {
                view.refresh(key);
            }
        }
    }

    /** Drops the views that a destroyed screen, or a view of it, registered. */
    public static void unregisterViews(Context context) {
        for (WeakHashMap<Object, List<LiveView>> owners : mViews.values()) {
            Iterator<Object> iterator = owners.keySet().iterator();
            while (iterator.hasNext()) {
                Object owner = iterator.next();
                if (owner == context || owner instanceof View && ((View) owner).getContext() == context) {
                    iterator.remove();
                }
            }
        }
    }

    public static void registerView(QKPreference preference, Object owner, LiveView view) {
        SharedPreferences prefs = QKPreferences.getPrefs();
        if (mListenedPrefs != prefs) {
            prefs.registerOnSharedPreferenceChangeListener(mListener);
            mListenedPrefs = prefs;
        }
        WeakHashMap<Object, List<LiveView>> owners = mViews.get(preference.getKey());
        if (owners == null) {
            owners = new WeakHashMap<>();
            mViews.put(preference.getKey(), owners);
        }
        List<LiveView> views = owners.get(owner);
        if (views == null) {
            views = new ArrayList<>();
            owners.put(owner, views);
        }
        views.add(view);
        view.refresh(preference.getKey());
    }
}
