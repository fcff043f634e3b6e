package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server texts shown while a payment is processed ("payment_processing_media" of the session
 * answer); only the loading text is read.
 */
public class PaymentProcessingMedia implements Serializable {

    private static final long serialVersionUID = 1L;

    private String loadingText;

    public String loadingText() {
        return loadingText != null ? loadingText : "";
    }
}
