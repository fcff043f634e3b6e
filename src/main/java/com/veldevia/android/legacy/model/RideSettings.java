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

    // The ride's tips, read by the legacy payment settings screen. No ride settings answer here
    // carries them, so they are off and empty.

    public boolean isTipsEnabled() {
        return false;
    }

    public Texts getTexts() {
        return new Texts();
    }

    public boolean hasCompanyTip() {
        return false;
    }

    public boolean isCompanyTipIncluded() {
        return false;
    }

    public int getCompanyTipPercent() {
        return 0;
    }

    /** Whether the ride may switch to the payment type: none is known here, so false. */
    public boolean supportsPaymentType(int paymentType) {
        return false;
    }

    /** The ride's tip texts (empty). */
    public static class Texts implements Serializable {

        public String getTipsTitle() {
            return "";
        }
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
