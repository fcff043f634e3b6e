package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The rent settings of the session answer ("rent_settings"): its events, counted for the rent
 * badge; never null, an absent list is empty.
 */
public class RentSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<Object> events;

    public List<Object> getEvents() {
        return events != null ? events : new ArrayList<>();
    }
}
