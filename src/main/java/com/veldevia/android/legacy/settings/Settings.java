package com.veldevia.android.legacy.settings;

import java.io.Serializable;

import com.veldevia.android.legacy.model.DriverInRideSettings;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.RidePreferencesImages;
import unnamed.AppHolder;
import unnamed.AppProfile;
import unnamed.RatingOptions;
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
     * Seconds after a ride's end during which the driver can still be called (the session's
     * call_window_seconds).
     */
    public long getCallDriverTimeout() {
        return getUserSettings().getCallWindowSeconds();
    }

    /** Whether the driver's rank is shown (the session's driver ranking flag). */
    public boolean isDriverRankEnabled() {
        return getUserSettings().isShowDriverRanking();
    }

    /** The images of the in-ride settings pop-up the session sent, null when none. */
    public RidePreferencesImages getRidePreferencesImages() {
        return getUserSettings().getRidePreferencesImages();
    }

    /** The rider's stored in-ride settings for the driver (never null). */
    public DriverInRideSettings getDriverInRideSettings() {
        return getUserSettings().getDriverInRideSettings();
    }

    /** The driver of the ride the app keeps, for the in-ride settings pop-up's title. */
    public RideDriverProfile getProfile() {
        Ride ride = AppHolder.getInstance().getSavedRide();
        return new RideDriverProfile(ride != null ? ride.getDriver() : null);
    }

    /** The rating reasons list's titles per star rating. */
    public RatingSettings getRatingSettings() {
        return new RatingSettings(getUserSettings().getRatingTitles());
    }

    /** Defaults and row titles of the legacy driver info screen. */
    public DriverInfoScreenSettings getDriverInfoSettings() {
        return new DriverInfoScreenSettings(getUserSettings().getDriverDefaults(), com.veldevia.android.legacy.GettApplication.getAppContext());
    }

    /** The rating texts the session sent, null when none. */
    public RatingOptions getRatingOptions() {
        return getUserSettings().getRatingOptions();
    }

    /**
     * Replaces the in-memory value only; nothing here persists it.
     */
    public void setUserSettings(UserSettings newUserSettings) {
        Logger.log("Settings updateUserSettings");
        mUserSettings = newUserSettings;
    }
}
