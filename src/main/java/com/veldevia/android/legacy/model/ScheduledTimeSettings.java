package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The scheduled (future) ride time texts from the session answer ("scheduled_time_settings", read by
 * Gson with snake_case keys). Nothing in this tree sends them yet: the title is null until the
 * server does.
 */
public class ScheduledTimeSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;

    public String getTitle() {
        return title;
    }
}
