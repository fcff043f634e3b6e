package com.veldevia.android.legacy.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The time zone a country or an order is in, as the server sends it: its id (an Olson id such
 * as "Europe/London") and the name shown to the user.
 */
public class TimeZone implements Serializable {

    @SerializedName("id")
    private String timeZoneId;

    @SerializedName("name")
    private String displayName;

    public TimeZone() {
    }

    public TimeZone(String timeZoneId, String displayName) {
        this.timeZoneId = timeZoneId;
        this.displayName = displayName;
    }

    public String getTimeZoneId() {
        return timeZoneId;
    }

    /** The same id, as the order requests name it. */
    public String getTimezoneId() {
        return timeZoneId;
    }

    public String getId() {
        return timeZoneId;
    }

    public String id() {
        return timeZoneId;
    }

    /** The zone's current UTC offset in milliseconds. */
    public int getOffset() {
        return java.util.TimeZone.getTimeZone(timeZoneId).getOffset(System.currentTimeMillis());
    }

    /**
     * @return the name shown to the user, else the id when the server sent no name
     */
    public String getDisplayName() {
        return displayName != null ? displayName : timeZoneId;
    }

    @Override
    public String toString() {
        return "TimeZone(" + timeZoneId + ")";
    }
}
