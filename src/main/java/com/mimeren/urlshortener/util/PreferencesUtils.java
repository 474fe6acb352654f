/*
 * Thin helpers that read, write and remove single values in the app's default SharedPreferences.
 */
package com.mimeren.urlshortener.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class PreferencesUtils {

    /**
     * Every method here uses the default preferences file, the one the settings screen writes. A
     * missing key gives "".
     */
    public static String getString(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit blocks the calling thread until the write finishes, and its boolean result is
        // ignored.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is absent, and the result is boxed to a Boolean.
     */
    public static Boolean getBoolean(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Once a key is removed, getString returns "" for it again.
        prefs.edit().remove(key).commit();
    }
}
