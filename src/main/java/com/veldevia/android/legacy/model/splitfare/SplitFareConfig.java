package com.veldevia.android.legacy.model.splitfare;

import java.io.Serializable;

/**
 * A ride's split-fare limits, as the legacy split-fare screen reads them.
 */
public class SplitFareConfig implements Serializable {

    /** The most participants of one split; no answer here carries it, so 0. */
    private int maxParticipants;

    public int getMaxParticipants() {
        return maxParticipants;
    }
}
