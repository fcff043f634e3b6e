package com.veldevia.android.legacy.model;

import unnamed.RideTextStrings;

import java.io.Serializable;

/**
 * The app configuration of the session answer ("app_config", read by Gson with snake_case keys):
 * the ride drawer texts ("media", null when not sent), the "provided by" title, and the payment
 * settings configuration.
 */
public class RideAppConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private RideTextStrings media;
    private String providedByTitle;
    private PaymentSettingsConfig paymentSettingsConfig;

    public RideTextStrings getMedia() {
        return media;
    }

    public String getProvidedByTitle() {
        return providedByTitle != null ? providedByTitle : "";
    }

    public PaymentSettingsConfig getPaymentSettingsConfig() {
        return paymentSettingsConfig;
    }
}
