/*
 * Groups a line's stops into pickup and drop-off lists and picks the default stop of each kind.
 * setDefaultPickupId and setDefaultDropoffId must run before setLineStops, because the defaults
 * are resolved only inside its loop, and ids set later are never matched.
 */
package com.veldevia.android.model.lines;

import java.io.Serializable;
import java.util.ArrayList;

public class LineStopsHolder implements Serializable {

    private static final long serialVersionUID = 6288989197965930576L;
    private int mDefaultPickupId;
    private int mDefaultDropoffId;
    private ArrayList<LineStop> mLineStops = new ArrayList<>();
    private ArrayList<LineStop> mPickupStops = new ArrayList<>();
    private ArrayList<LineStop> mDropoffStops = new ArrayList<>();
    private LineStop mDefaultPickup;
    private LineStop mDefaultDropoff;

    /**
     * The pickup and drop-off lists keep whatever earlier calls added. Types other than 0, 1 and 2
     * land in neither list. If several stops carry the default id, the last one wins, and with the
     * default ids left at 0 a stop whose id is 0 becomes the default.
     */
    public void setLineStops(ArrayList<LineStop> lineStops) {
        this.mLineStops = lineStops;

        // Stop types: 0 pickup, 1 drop-off, 2 both
        for (LineStop stop : mLineStops) {
            if (stop.getType() == 0) {
                mPickupStops.add(stop);
            } else if (stop.getType() == 1) {
                mDropoffStops.add(stop);
            } else if (stop.getType() == 2) {
                mPickupStops.add(stop);
                mDropoffStops.add(stop);
            }

            // Stop 5 of type 1 cannot become the default pickup even when the default pickup id is
            // 5; it must be type 0 or 2.
            if (stop.getStopId() == mDefaultPickupId && (stop.getType() == 0 || stop.getType() == 2)) {
                mDefaultPickup = stop;
            }
            if (stop.getStopId() == mDefaultDropoffId && (stop.getType() == 1 || stop.getType() == 2)) {
                mDefaultDropoff = stop;
            }
        }
    }

    public void setDefaultPickupId(int defaultPickupId) {
        this.mDefaultPickupId = defaultPickupId;
    }

    public void setDefaultDropoffId(int defaultDropoffId) {
        this.mDefaultDropoffId = defaultDropoffId;
    }

    public LineStop getDefaultPickup() {
        return mDefaultPickup;
    }

    public LineStop getDefaultDropoff() {
        return mDefaultDropoff;
    }

    /**
     * Returns the live internal lists. Type 2 or any other value gets a fresh empty list, not the
     * stops that serve both roles.
     */
    public ArrayList<LineStop> getStopsByType(int type) {
        if (type == 0) {
            return mPickupStops;
        } else if (type == 1) {
            return mDropoffStops;
        }
        return new ArrayList<>();
    }

    public boolean hasLineStops() {
        return mLineStops != null && mLineStops.size() > 0;
    }

    /**
     * True when at least one stop has an icon URL (the line map draws an icon marker for those).
     */
    public boolean hasImages() {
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

    public ArrayList<LineStop> getLineStops() {
        return mLineStops;
    }
}
