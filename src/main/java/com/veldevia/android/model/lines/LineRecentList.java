/*
 * Pairs two lists of recent line points, one for pickups and one for drop-offs, which the setters
 * replace wholesale. The lists are stored as passed in, so the caller's later changes show through
 * the getters, and either may be null.
 */
package com.veldevia.android.model.lines;

import java.io.Serializable;
import java.util.List;

public class LineRecentList implements Serializable{

    private static final long serialVersionUID = 2420141989373409321L;

    // Recent pickup and drop-off entries
    private List<LineRecent> mLinePickupRecents;
    private List<LineRecent> mLineDropOffRecents;

    public LineRecentList(List<LineRecent> linePickupRecents, List<LineRecent> dropOffRecents) {
        mLinePickupRecents = linePickupRecents;
        mLineDropOffRecents = dropOffRecents;
    }

    public List<LineRecent> getPickupRecents() {
        return mLinePickupRecents;
    }

    public void setPickupRecents(List<LineRecent> mLinePickupRecents) {
        this.mLinePickupRecents = mLinePickupRecents;
    }

    public List<LineRecent> getDropOffRecents() {
        return mLineDropOffRecents;
    }

    public void setDropOffRecents(List<LineRecent> mLineDropOffRecents) {
        this.mLineDropOffRecents = mLineDropOffRecents;
    }
}
