/*
 * Type 7 notification that pairs the push message with a LoyaltyStatus, which parse builds from
 * the extras' loyalty object.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.model.LoyaltyStatus;

public class RemoteLoyaltyNotification extends RemoteNotification {


    private LoyaltyStatus loyaltyStatus;
    private final String message;


    public RemoteLoyaltyNotification(LoyaltyStatus loyaltyStatus, String message) {
        this.loyaltyStatus = loyaltyStatus;
        this.message = message;
    }

    @Override
    public int getType() {
        return 7;
    }

    /**
     * Reads the id from the held status, so a null status throws NullPointerException.
     */
    public int getStatusId() {
        return loyaltyStatus.getId();
    }

    public LoyaltyStatus getLoyaltyStatus() {
        return loyaltyStatus;
    }
}
