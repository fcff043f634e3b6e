package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The stops information of an order ("stops_info"): the index of the stop the ride is at, and
 * whether nearby drivers may be shown meanwhile.
 */
public class StopsInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int currentStop;
    private boolean allowsNearbyDrivers;

    public int getCurrentStop() {
        return currentStop;
    }

    public boolean getAllowsNearbyDrivers() {
        return allowsNearbyDrivers;
    }
}
