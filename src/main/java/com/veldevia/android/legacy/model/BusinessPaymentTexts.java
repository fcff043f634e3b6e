package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server texts of paying a business ride ("business_payment_texts" of the session answer): the
 * payment error message, whose "%{originator_name}" stands for the ride's originator; empty when
 * not sent.
 */
public class BusinessPaymentTexts implements Serializable {

    private static final long serialVersionUID = 1L;

    private String paymentErrorMessage;

    public String getPaymentErrorMessage() {
        return paymentErrorMessage != null ? paymentErrorMessage : "";
    }
}
