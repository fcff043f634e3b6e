package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The company settings of the session answer ("company_settings", read by Gson with snake_case
 * keys): whether the user's company has the booking tools enabled, and whether they are relevant
 * to it (the booking tools button shows only then).
 */
public class CompanySettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isBookingToolsEnabled;
    private boolean isBookingToolsRelevant;

    public boolean isBookingToolsEnabled() {
        return isBookingToolsEnabled;
    }

    public boolean isBookingToolsRelevant() {
        return isBookingToolsRelevant;
    }
}
