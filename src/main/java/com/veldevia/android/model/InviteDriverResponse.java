/*
 * Serializable holder that pairs a Driver with a hail identifier string, each read and written
 * through its own getter and setter.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class InviteDriverResponse implements Serializable {

    private Driver mDriver;
    private String mHailID;

    public Driver getDriver() {
        return mDriver;
    }

    public void setDriver(Driver driver) {
        mDriver = driver;
    }

    public String getHailId() {
        return mHailID;
    }

    public void setHailId(String order_id) {
        mHailID = order_id;
    }
}
