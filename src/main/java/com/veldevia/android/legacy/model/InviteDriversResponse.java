/*
 * Collects drivers in the order they are added. getDrivers returns this same list rather than a
 * copy, and it starts empty.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteDriversResponse implements Serializable {

    List<Driver> mDrivers = new ArrayList<Driver>();

    public void addDriver(Driver driver) {
        mDrivers.add(driver);
    }

    public List<Driver> getDrivers() {
        return mDrivers;
    }
}
