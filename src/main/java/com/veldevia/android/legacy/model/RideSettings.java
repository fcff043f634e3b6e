package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Ride settings ("ride_settings", read by Gson with snake_case keys) of the session answer
 * (UserSettings) and of an order (Ride): whether ordering for someone else is available, whether a
 * return ride may be ordered, and the default ride request whose note a new business ride starts
 * with (Ride.create).
 */
public class RideSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean ofseAvailable;
    private boolean returnRideSupported;
    private DefaultRideRequest defaultRideRequest;

    public boolean isOfseAvailable() {
        return ofseAvailable;
    }

    public boolean isReturnRideSupported() {
        return returnRideSupported;
    }

    /**
     * Never null: without a default request from the server an empty one (no note) is returned.
     */
    public DefaultRideRequest getDefaultRideRequest() {
        return defaultRideRequest != null ? defaultRideRequest : new DefaultRideRequest();
    }

    /**
     * The default ride request; only its note to the driver is read.
     */
    public static class DefaultRideRequest implements Serializable {

        private static final long serialVersionUID = 1L;

        private String note;

        public String getNote() {
            return note;
        }
    }
}
