package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The driver info of the session answer ("driver_info"); only the first name the fleet info row
 * shows is read.
 */
public class DriverInfoTexts implements Serializable {

    private static final long serialVersionUID = 1L;

    private String firstName;

    public String getFirstName() {
        return firstName != null ? firstName : "";
    }
}
