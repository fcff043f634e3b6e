package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Defaults of the driver details ("driver_defaults" of the session answer): the partner name and
 * the tax id shown next to a driver's own values (empty when not sent), and the driver whose name
 * stands in when the ride's driver has none (null when not sent).
 */
public class DriverDefaults implements Serializable {

    private static final long serialVersionUID = 1L;

    private String partnerName;
    private String tin;
    private Driver defaultDriver;

    public String getPartnerName() {
        return partnerName != null ? partnerName : "";
    }

    public String getTin() {
        return tin != null ? tin : "";
    }

    /**
     * The driver shown while the ride's driver has no name of its own, or null.
     */
    public Driver getDefaultDriver() {
        return defaultDriver;
    }
}
