package com.veldevia.android.legacy.settings;

import java.io.Serializable;

import unnamed.AppProfile;
import unnamed.Logger;

public class Settings implements Serializable {

    /**
     * Same instance that getInstance() returns and getUserSettings() reads.
     */
    public static volatile Settings instance;
    private UserSettings mUserSettings;

    /**
     * User settings come from AppProfile once, at construction. Later changes arrive only through
     * setUserSettings.
     */
    public Settings() {
        mUserSettings = AppProfile.getInstance().restoreSettings();
    }

    public static synchronized Settings getInstance() {
        ensureInstance();
        return instance;
    }

    @Deprecated
    public static synchronized UserSettings getUserSettings() {
        ensureInstance();
        return instance.mUserSettings;
    }

    /**
     * Not synchronized itself; it is guarded only when reached through the synchronized getters
     * above.
     */
    public static void ensureInstance() {
        if (instance == null) {
            Logger.log("Settings instanceCheck null");
            instance = new Settings();
        }
    }

    /**
     * Replaces the in-memory value only; nothing here persists it.
     */
    public void setUserSettings(UserSettings newUserSettings) {
        Logger.log("Settings updateUserSettings");
        mUserSettings = newUserSettings;
    }
}
