package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server texts of the payment rows ("payment_strings" of the session answer): the Google Pay label
 * and the card label; a text not sent is empty.
 */
public class PaymentStrings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String googlePayLabel;
    private String cardLabel;

    public String getGooglePayLabel() {
        return googlePayLabel != null ? googlePayLabel : "";
    }

    public String getCardLabel() {
        return cardLabel != null ? cardLabel : "";
    }
}
