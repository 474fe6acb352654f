package com.mimeren.urlshortener.util;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferencesUtils {

    /**
     * Every method here uses the same private preferences file. A missing key gives "".
     */
    public static String getString2(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.example.urlshortener_preferences", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static void putString2(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences("com.example.urlshortener_preferences", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the calling thread blocks until the write finishes.
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Returns defaultValue when the key is absent.
     */
    public static Boolean getBoolean2(Context context, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("com.example.urlshortener_preferences", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void remove2(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("com.example.urlshortener_preferences", Context.MODE_PRIVATE);
        prefs.edit().remove(key).commit();
    }
}
