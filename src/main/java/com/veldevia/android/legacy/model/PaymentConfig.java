package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The user's payment configuration from the session answer ("payment_config", read by Gson with
 * snake_case keys); only whether the side drawer shows the payment menu is read.
 */
public class PaymentConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isPaymentMenuEnabled;

    public boolean isPaymentMenuEnabled() {
        return isPaymentMenuEnabled;
    }
}
