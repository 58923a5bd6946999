/*
 * Reads and writes booleans in the app's default shared preferences. apply changes the in-memory
 * value at once and writes to disk in the background.
 */
package com.zennora.network.spy.utils;

import android.preference.PreferenceManager;

public class Preference {

    public static boolean getBoolean(String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(GlobalContext.getAppContext()).getBoolean(key, defValue);
    }

    public static void setBoolean(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(GlobalContext.getAppContext()).edit().putBoolean(key, value).apply();
    }
}
