package com.TalvoDor.Flipkad.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Wraps the default SharedPreferences for a given context, the same store
 * AppPreferences.getPrefs() opens through App.
 */
public class PreferenceApp {

    private final SharedPreferences prefs;

    public PreferenceApp(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
