/*
 * A remote notification about a card's expiry, holding the message to show and the id of the card
 * it concerns.
 */
package com.veldevia.android.legacy.model;

public class CreditCardExpiryNotification extends RemoteNotification {

    private String mMessage, mCreditCardId;

    public CreditCardExpiryNotification(String message, String creditCardId) {
        this.mMessage = message;
        this.mCreditCardId = creditCardId;
    }

    @Override
    public int getType() {
        // A fixed type code that tells this notification kind apart from the other
        // RemoteNotification types.
        return 9;
    }

    public String getCreditCardId() {
        return mCreditCardId;
    }

    public String getMessage() {
        return mMessage;
    }
}
