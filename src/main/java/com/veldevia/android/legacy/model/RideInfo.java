package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The server's texts about a ride, of which the taxi-arrived popup reads the arrival text. No
 * order parser in this tree reads them, so a ride has none (Ride.getRideInfo() is null).
 */
public class RideInfo implements Serializable {

    private ArrivalInfo arrivalInfo;

    public ArrivalInfo getArrivalInfo() {
        return arrivalInfo;
    }

    /** The text about the taxi's arrival. */
    public static class ArrivalInfo implements Serializable {

        private String text;

        public String getText() {
            return text;
        }
    }
}
