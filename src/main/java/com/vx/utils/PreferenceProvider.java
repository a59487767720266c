/*
 * Wraps one private SharedPreferences file named "settings" with typed getters and setters. Each
 * put applies its own edit in the background, while a read right after already sees the new value.
 */
package com.vx.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in its SharedPreferences. Unset strings read as "", unset booleans as
 * false and unset numbers as -1.
 */
public class PreferenceProvider {

    public final Context context;
    private final SharedPreferences prefs;

    public PreferenceProvider(Context context) {
        // Keeping the application context lets an instance made from an activity outlive it;
        // LoginHelper reads this context field to open its database.
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return prefs.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
