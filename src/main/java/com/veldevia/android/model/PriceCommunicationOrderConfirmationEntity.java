/*
 * Serializable list of price communication order options, stored alongside an experiment id and a
 * group id, with a check for whether more than one option exists.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.List;

public class PriceCommunicationOrderConfirmationEntity implements Serializable {

    private List<PriceCommunicationOrderOption> mPriceCommunicationOrderOptions;
    /**
     * Both ids stay 0 until they are set.
     */
    private int experimentId;
    private int groupId;

    private static final long serialVersionUID = 215935440859679521L;

    public List<PriceCommunicationOrderOption> getPriceCommunicationOrderOptions() {
        return mPriceCommunicationOrderOptions;
    }

    public void setPriceCommunicationOrderOptions(List<PriceCommunicationOrderOption> mPriceCommunicationOrderOptions) {
        this.mPriceCommunicationOrderOptions = mPriceCommunicationOrderOptions;
    }

    public boolean hasMultipleOptions(){
        // A null list or a single-element list gives false; only two or more options, for example
        // a list of size 2, give true.
        return ((mPriceCommunicationOrderOptions!=null) && (mPriceCommunicationOrderOptions.size()>1));
    }

    public int getExperimentId() {
        return experimentId;
    }

    public void setExperimentId(int experimentId) {
        this.experimentId = experimentId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
