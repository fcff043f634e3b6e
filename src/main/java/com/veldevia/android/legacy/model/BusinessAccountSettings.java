package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The business settings of the session answer ("business_settings", read by Gson with snake_case
 * keys): the business cards, company tip, web promotion and sub-fleet switches, whether a business
 * card must name its company, and the booking tools title.
 */
public class BusinessAccountSettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean isBusinessCardsEnabled;
    private boolean isCompanyTipEnabled;
    private boolean isWebPromoEnabled;
    private boolean isCompanyRequired;
    private String bookingToolsTitle;
    private boolean isSubfleetEnabled;

    public boolean isBusinessCardsEnabled() {
        return isBusinessCardsEnabled;
    }

    public boolean isCompanyTipEnabled() {
        return isCompanyTipEnabled;
    }

    public boolean isWebPromoEnabled() {
        return isWebPromoEnabled;
    }

    public boolean isCompanyRequired() {
        return isCompanyRequired;
    }

    public String getBookingToolsTitle() {
        return bookingToolsTitle != null ? bookingToolsTitle : "";
    }

    public boolean isSubfleetEnabled() {
        return isSubfleetEnabled;
    }
}
