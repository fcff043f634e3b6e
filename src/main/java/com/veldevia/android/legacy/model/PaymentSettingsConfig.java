package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The payment settings configuration of the app configuration ("payment_settings_config"); only its
 * toolbar texts are read (null when not sent).
 */
public class PaymentSettingsConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    private PaymentSettingsToolbar toolbar;

    public PaymentSettingsToolbar getToolbar() {
        return toolbar;
    }
}
