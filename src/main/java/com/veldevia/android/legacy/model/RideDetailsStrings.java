package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Accessibility labels of the ride details' pickup and destination rows ("ride_details_strings" of
 * the session answer); a label not sent is empty.
 */
public class RideDetailsStrings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String pickupLabel;
    private String destinationLabel;

    public String getPickupLabel() {
        return pickupLabel != null ? pickupLabel : "";
    }

    public String getDestinationLabel() {
        return destinationLabel != null ? destinationLabel : "";
    }
}
