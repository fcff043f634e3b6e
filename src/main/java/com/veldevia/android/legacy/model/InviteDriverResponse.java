/*
 * Pairs a hail id with the driver it names. Both stay null until set.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class InviteDriverResponse implements Serializable {

    private String mHailID;
    private Driver mDriver;

    public Driver getDriver() {
        return mDriver;
    }

    public String getHailID() {
        return mHailID;
    }

    public void setDriver(Driver driver) {
        mDriver = driver;
    }

    public void setHailID(String hailID) {
        mHailID = hailID;
    }

}
