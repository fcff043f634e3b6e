package com.veldevia.android.legacy.settings;

import android.content.Context;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.DriverDefaults;

/**
 * What the legacy driver info screen shows when the driver lacks a value: the session's default
 * driver (driver_defaults.default_driver: name, car model, car number) and the titles of the
 * partner and tax-id rows.
 */
public class DriverInfoScreenSettings {

    private final Defaults defaults;
    private final String partnerTitle;
    private final String tinTitle;

    public DriverInfoScreenSettings(DriverDefaults driverDefaults, Context context) {
        this.defaults = new Defaults(driverDefaults != null ? driverDefaults.getDefaultDriver() : null);
        this.partnerTitle = context.getString(R.string.ListItem_DriverPartner);
        this.tinTitle = context.getString(R.string.ListItem_DriverTin);
    }

    public Defaults getDefaults() {
        return defaults;
    }

    public String getPartnerTitle() {
        return partnerTitle;
    }

    public String getTinTitle() {
        return tinTitle;
    }

    /** The default driver's texts; empty ones when the session sent no default driver. */
    public static class Defaults {

        private final Driver driver;

        Defaults(Driver driver) {
            this.driver = driver;
        }

        public String getDriverName() {
            return driver != null && driver.getName() != null ? driver.getName() : "";
        }

        public String getCarModel() {
            return driver != null && driver.getCarModel() != null ? driver.getCarModel() : "";
        }

        public String getCarNumber() {
            return driver != null && driver.getCarNumber() != null ? driver.getCarNumber() : "";
        }
    }
}
