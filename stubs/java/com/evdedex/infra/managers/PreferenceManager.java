/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the SDK's preferences: values stored per brand (or
 * group) and key in the app's shared preferences. The chat screen copy calls the same store
 * PreferencesManager and reads it with getBooleanValue/getStringValue, the infra core with
 * getString/putString: one store under both names.
 */
package com.evdedex.infra.managers;

import android.content.Context;
import android.content.SharedPreferences;

import unnamed.SdkContextHolder;

public class PreferenceManager {

    private static final String PREFS_NAME = "evdedex_sdk_preferences";
    private static final PreferenceManager INSTANCE = new PreferenceManager();

    private PreferenceManager() {
    }

    public static PreferenceManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = SdkContextHolder.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("The SDK context is not set");
        }
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String key(String key, String brandId) {
        return (brandId == null ? "" : brandId) + "|" + key;
    }

    public boolean getBooleanValue(String key, String brandId, boolean defaultValue) {
        return prefs().getBoolean(key(key, brandId), defaultValue);
    }

    public void setBooleanValue(String key, String brandId, boolean value) {
        prefs().edit().putBoolean(key(key, brandId), value).apply();
    }

    public String getStringValue(String key, String brandId, String defaultValue) {
        return prefs().getString(key(key, brandId), defaultValue);
    }

    public void setStringValue(String key, String brandId, String value) {
        prefs().edit().putString(key(key, brandId), value).apply();
    }

    /** getStringValue under the infra core's name. */
    public String getString(String key, String brandId, String defaultValue) {
        return getStringValue(key, brandId, defaultValue);
    }

    /** setStringValue under the infra core's name. */
    public void putString(String key, String brandId, String value) {
        setStringValue(key, brandId, value);
    }

    public void remove(String key, String brandId) {
        prefs().edit().remove(key(key, brandId)).apply();
    }

    /** Removes every stored value. */
    public void clear() {
        prefs().edit().clear().apply();
    }
}
