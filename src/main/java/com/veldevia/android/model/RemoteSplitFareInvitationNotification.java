/*
 * Type 10 notification that parse builds for split_fare_invitation extras, holding the push
 * message, inviter name, category and order id; parse requires all three extras keys.
 */
package com.veldevia.android.model;

public class RemoteSplitFareInvitationNotification extends RemoteNotification {

    private String mMessage;
    private String mInviterName;
    private String mCategory;
    private int mOrderId;

    public RemoteSplitFareInvitationNotification(String message, String inviter, String category, int orderId) {
        mMessage = message;
        mInviterName = inviter;
        mCategory = category;
        mOrderId = orderId;
    }

    public String getInviterName() {
        return mInviterName;
    }

    public String getCategory() {
        return mCategory;
    }

    /**
     * Comes from the extras' order_id read as an int; a non-numeric value makes parse return null.
     */
    public int getOrderId() {
        return mOrderId;
    }

    /*** Extends RemoteNotification Methods ***/

    @Override
    public int getType() {
        return 10;
    }

}
