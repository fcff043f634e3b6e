package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The booking tools entry of the session answer ("booking_tools", read by Gson with snake_case
 * keys); only its title, the side drawer's booker-admin row, is read.
 */
public class BookingTools implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }
}
