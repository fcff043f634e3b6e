/*
 * Carries the price options of an order confirmation, a discount icon string, and group and
 * experiment ids. The no-arg constructor leaves the list and the icon null and both ids 0. The
 * list is kept and returned without copying.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.List;

public class PriceCommunicationOrderConfirmationEntity implements Serializable {

    private static final long serialVersionUID = 215935440859679521L;

    private List<PriceCommunicationOrderOption> mPriceCommunicationOrderOptions;
    private String mDiscountIcon;
    private int groupId;
    private int experimentId;

    public PriceCommunicationOrderConfirmationEntity() {
    }

    /**
     * The list is stored as passed, so later changes to it show through the getter.
     */
    public PriceCommunicationOrderConfirmationEntity(List<PriceCommunicationOrderOption> options, String discountIcon,
                                                     int groupId, int experimentId) {
        this.mPriceCommunicationOrderOptions = options;
        this.mDiscountIcon = discountIcon;
        this.groupId = groupId;
        this.experimentId = experimentId;
    }

    /** The price options of the order confirmation, in the order the server gave them. */
    public List<PriceCommunicationOrderOption> getPriceCommunicationOrderOptions() {
        return mPriceCommunicationOrderOptions;
    }
}
