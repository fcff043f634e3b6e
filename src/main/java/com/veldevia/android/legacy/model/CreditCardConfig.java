package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The credit card configuration of the session answer ("credit_card_config"): how many days before
 * expiry a card gets the expiry notice.
 */
public class CreditCardConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private int expiryDateNoticeThreshold;

    public int getExpiryDateNoticeThreshold() {
        return expiryDateNoticeThreshold;
    }
}
