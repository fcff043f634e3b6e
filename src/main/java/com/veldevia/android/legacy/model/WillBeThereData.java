package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The rider's "I'll be there" answer of a ride ("will_be_there_data", read by Gson with snake_case
 * keys): the time it was sent, 0 when none stands.
 */
public class WillBeThereData implements Serializable {

    private static final long serialVersionUID = 1L;

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
