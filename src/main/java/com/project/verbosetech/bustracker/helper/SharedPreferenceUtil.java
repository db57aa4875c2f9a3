/*
 * Thin wrapper over the single private preferences file "bus_tracker", so every instance, in any
 * component, reads and writes the same data.
 */
package com.project.verbosetech.bustracker.helper;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {

    private SharedPreferences sharedPreferences;

    public SharedPreferenceUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("bus_tracker", Context.MODE_PRIVATE);
    }

    public String getStringPreference(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setStringPreference(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a later read in
        // this process already sees the value.
        sharedPreferences.edit().putString(key, value).apply();
    }

    public boolean getBooleanPreference(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setBooleanPreference(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
