package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The free ride settings of the session answer ("free_ride_settings"); only whether free rides are
 * enabled is read.
 */
public class FreeRideSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isFreeRideEnabled;

    public boolean isFreeRideEnabled() {
        return isFreeRideEnabled;
    }
}
