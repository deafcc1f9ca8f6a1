/*
 * Hands every caller the app's default SharedPreferences through App.getInstance(), so it needs
 * App.onCreate to have run first.
 */
package com.TalvoDor.Flipkad.Utill;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.TalvoDor.Flipkad.Application.App;

public class AppPreferences {

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(App.getInstance());
    }
}
