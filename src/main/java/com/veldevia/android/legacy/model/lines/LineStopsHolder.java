/*
 * Groups a line's stops into all stops, pickup stops and drop-off stops, and picks the default
 * pickup and drop-off stop from them. setLineStops does the sorting and the default lookup in one
 * pass, so the default ids must be set before it is called; setting them afterwards leaves the
 * stored defaults unchanged. The getters return the live lists.
 */
package com.veldevia.android.legacy.model.lines;

import java.io.Serializable;
import java.util.ArrayList;

public class LineStopsHolder implements Serializable {

    private static final long serialVersionUID = 6288989197965930576L;

    private LineStop mDefaultPickup;
    private LineStop mDefaultDropoff;
    /**
     * Read only inside setLineStops, where it chooses the default stops.
     */
    private int mDefaultPickupId;
    private int mDefaultDropoffId;
    private ArrayList<LineStop> mLineStops;
    private ArrayList<LineStop> mPickupStops;
    private ArrayList<LineStop> mDropoffStops;

    /**
     * Starts with three empty lists, so the getters return empty lists rather than null before
     * setLineStops runs.
     */
    public LineStopsHolder() {
        mLineStops = new ArrayList<>();
        mPickupStops = new ArrayList<>();
        mDropoffStops = new ArrayList<>();
    }

    public ArrayList<LineStop> getLineStops() {
        return mLineStops;
    }

    public LineStop getDefaultDropoff() {
        return mDefaultDropoff;
    }

    public LineStop getDefaultPickup() {
        return mDefaultPickup;
    }

    /**
     * Returns the stored lists themselves for 0 and 1; any other type gets a new empty list that
     * is not kept.
     */
    public ArrayList<LineStop> getStopsByType(int type) {
        if (type == 0) {
            return mPickupStops;
        } else if (type == 1) {
            return mDropoffStops;
        } else {
            return new ArrayList<>();
        }
    }

    public boolean hasLineStops() {
        return mLineStops != null && mLineStops.size() > 0;
    }

    /**
     * True when at least one stop has an icon URL (the line map draws an icon marker for those).
     */
    public boolean hasStopIcons() {
        if (mLineStops == null) {
            return false;
        }
        for (LineStop lineStop : mLineStops) {
            if (lineStop != null && lineStop.getIconUrl() != null && !lineStop.getIconUrl().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    public void setDefaultDropoffId(int defaultDropoffId) {
        mDefaultDropoffId = defaultDropoffId;
    }

    public void setDefaultPickupId(int defaultPickupId) {
        mDefaultPickupId = defaultPickupId;
    }

    public void setLineStops(ArrayList<LineStop> lineStops) {
        // The passed list is kept as is, while the pickup and drop-off lists are appended to and
        // never cleared, so a second call adds to what the first one sorted.
        mLineStops = lineStops;

        for (LineStop lineStop : lineStops) {
            // Stops of types 0, 2 and 1 in that order give pickup [first, second] and drop-off
            // [second, third]; other types stay only in the full list.
            if (lineStop.getType() == 0) {
                mPickupStops.add(lineStop);
            } else if (lineStop.getType() == 1) {
                mDropoffStops.add(lineStop);
            } else if (lineStop.getType() == 2) {
                mPickupStops.add(lineStop);
                mDropoffStops.add(lineStop);
            }

            // A later matching stop overwrites an earlier one. Ids that were never set are 0.
            if (lineStop.getStopId() == mDefaultPickupId && (lineStop.getType() == 0 || lineStop.getType() == 2)) {
                mDefaultPickup = lineStop;
            }
            if (lineStop.getStopId() == mDefaultDropoffId && (lineStop.getType() == 1 || lineStop.getType() == 2)) {
                mDefaultDropoff = lineStop;
            }
        }

    }

    /** Same as getDefaultPickup (the lines ordering sheet's name). */
    public LineStop getDefaultPickupStop() {
        return getDefaultPickup();
    }

    /** Same as getDefaultDropoff (the lines ordering sheet's name). */
    public LineStop getDefaultDropOffStop() {
        return getDefaultDropoff();
    }

    /** Same as getStopsByType: 0 pickup stops, 1 drop-off stops. */
    public ArrayList<LineStop> getStops(int type) {
        return getStopsByType(type);
    }
}
