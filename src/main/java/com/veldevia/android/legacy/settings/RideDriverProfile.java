package com.veldevia.android.legacy.settings;

import com.veldevia.android.legacy.model.Driver;

/**
 * The driver of the ride the app keeps (AppHolder's saved ride) as the in-ride settings pop-up names
 * it: the driver's name and id, empty when there is no driver. The pop-up's title names the
 * driver the settings are for.
 */
public class RideDriverProfile {

    private final Driver driver;

    public RideDriverProfile(Driver driver) {
        this.driver = driver;
    }

    public String getName() {
        return driver != null && driver.getName() != null ? driver.getName() : "";
    }

    public String getId() {
        return driver != null && driver.getDriverId() != 0 ? String.valueOf(driver.getDriverId()) : "";
    }
}
