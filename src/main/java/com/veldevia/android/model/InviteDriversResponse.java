/*
 * Serializable list of drivers that starts empty and only grows through addDriver; getDrivers
 * returns the live list itself.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InviteDriversResponse implements Serializable {

    List<Driver> mDrivers = new ArrayList<>();

    public List<Driver> getDrivers() {
        return mDrivers;
    }

    public void addDriver(Driver driver) {
        mDrivers.add(driver);
    }
}
