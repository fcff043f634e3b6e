/*
 * Reports type 7 and carries a loyalty status together with a message that is fixed at
 * construction.
 */
package com.veldevia.android.legacy.model;

/**
 * A remote notification that carries a loyalty status
 */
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

    public LoyaltyStatus getLoyaltyStatus() {
        return loyaltyStatus;
    }

    /**
     * Reads the id from the held status, so the status must not be null when this is called.
     */
    public int getLoyaltyStatusId() {
        return loyaltyStatus.getId();
    }

}
