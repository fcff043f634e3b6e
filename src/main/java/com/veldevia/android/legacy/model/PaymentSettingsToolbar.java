package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The toolbar texts of the payment settings screen ("toolbar" of the app configuration's payment
 * settings config): its title, and the title shown while tipping is enabled.
 */
public class PaymentSettingsToolbar implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String tipEnabledTitle;

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getTipEnabledTitle() {
        return tipEnabledTitle != null ? tipEnabledTitle : "";
    }
}
