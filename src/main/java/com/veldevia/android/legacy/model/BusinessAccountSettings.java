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

    // The legacy pickup screen's business values, read by Gson as the fields above (keys
    // latitude, promo_used, promo): the private map target's latitude and the
    // business promo.
    private double latitude;
    private boolean promoUsed;
    private BusinessPromo promo;

    public double getLatitude() {
        return latitude;
    }

    /** Whether the business promo was used (the business tab drops its promo label then). */
    public boolean isPromoUsed() {
        return promoUsed;
    }

    /** The business promo; an empty one (inactive, latitude and expiry 0) when none was sent. */
    public BusinessPromo getPromo() {
        return promo != null ? promo : new BusinessPromo();
    }

    /** The business promo: its map latitude, expiry time (ms) and active flag (keys expiry_time, active). */
    public static class BusinessPromo implements Serializable {

        private static final long serialVersionUID = 1L;

        private double latitude;
        private long expiryTime;
        private boolean active;

        public double getLatitude() {
            return latitude;
        }

        public long getExpiryTime() {
            return expiryTime;
        }

        public boolean isActive() {
            return active;
        }
    }
}
