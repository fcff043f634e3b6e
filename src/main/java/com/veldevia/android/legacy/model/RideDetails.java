package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The details block of an order ("details"): whether the order's details are still incomplete.
 */
public class RideDetails implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isIncomplete;

    public boolean isIncomplete() {
        return isIncomplete;
    }
}
