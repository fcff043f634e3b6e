/*
 * Holds recent pickup points and recent drop-off points for lines as two separate lists of
 * LineRecent.
 */
package com.veldevia.android.legacy.model.lines;

import java.io.Serializable;
import java.util.List;

public class LineRecentList implements Serializable {

    private static final long serialVersionUID = 2420141989373409321L;

    private List<LineRecent> mLineDropOffRecents;
    private List<LineRecent> mLinePickupRecents;

    /**
     * The pickup list comes first in the arguments, and both lists are kept as given, not copied;
     * the getters return the same list objects, so changes made through them reach this holder.
     */
    public LineRecentList(List<LineRecent> linePickupRecents, List<LineRecent> lineDropOffRecents) {
        mLinePickupRecents = linePickupRecents;
        mLineDropOffRecents = lineDropOffRecents;
    }

    public List<LineRecent> getDropOffRecents() {
        return mLineDropOffRecents;
    }

    public List<LineRecent> getPickupRecents() {
        return mLinePickupRecents;
    }

    public void setDropOffRecents(List<LineRecent> lineDropOffRecents) {
        mLineDropOffRecents = lineDropOffRecents;
    }

    public void setPickupRecents(List<LineRecent> linePickupRecents) {
        mLinePickupRecents = linePickupRecents;
    }
}
