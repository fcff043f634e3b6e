package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server texts of the business promotion on a completed ride ("completed_ride_strings" of the
 * session answer); a text not sent is empty.
 */
public class CompletedRideStrings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String subtitle;

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getSubtitle() {
        return subtitle != null ? subtitle : "";
    }
}
