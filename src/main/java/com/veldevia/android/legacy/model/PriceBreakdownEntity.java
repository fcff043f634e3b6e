/*
 * Holds the titles used around a price breakdown: button, info, class info, more-info and price
 * selector titles, plus a default title and three coupon titles. Each of the default and coupon
 * titles also has an OrFallback getter. When the stored value is null or empty, that getter
 * returns a string resource read through the application context, so it yields app text even when
 * nothing was set. The plain getters return the stored value unchanged.
 */
package com.veldevia.android.legacy.model;

import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;

import java.io.Serializable;

public class PriceBreakdownEntity implements Serializable {

    private static final long serialVersionUID = -1617823199534238739L;

    private String mBreakdownButtonTitle;
    private String mBreakdownInfoTitle;
    private String mBreakdownClassInfoTitle;
    private String mPriceSelectorTitle;
    private String mBreakdownMoreInfoTitle;
    private String mTitleDefault;
    private String mTitleCouponNoCredit;
    private String mTitleCouponCredit;
    private String mTitleCouponCash;

    public String getBreakdownMoreInfoTitle() {
        return mBreakdownMoreInfoTitle;
    }

    public String getBreakdownInfoTitle() {
        return mBreakdownInfoTitle;
    }

    public String getPriceSelectorTitle() {
        return mPriceSelectorTitle;
    }

    public String getTitleCouponCash() {
        return mTitleCouponCash;
    }

    /**
     * A null or empty title takes the coupon-cash fallback string; any other value, even one of
     * only whitespace, is returned unchanged.
     */
    public String getTitleCouponCashOrFallback() {
        if (mTitleCouponCash == null || mTitleCouponCash.isEmpty()) {
            // The application context must be available at this point, since the fallback is read
            // from resources on each call and not stored.
            return GettApplication
                    .getAppContext()
                    .getString(R.string.price_breakdown_title_coupon_cash_fallback);
        }

        return mTitleCouponCash;
    }

    public String getTitleCouponCredit() {
        return mTitleCouponCredit;
    }

    /**
     * Follows the same rule as the cash title, using the coupon-credit fallback string.
     */
    public String getTitleCouponCreditOrFallback() {
        if (mTitleCouponCredit == null || mTitleCouponCredit.isEmpty()) {
            return GettApplication
                    .getAppContext()
                    .getString(R.string.price_breakdown_title_coupon_credit_fallback);
        }

        return mTitleCouponCredit;
    }

    public String getTitleCouponNoCredit() {
        return mTitleCouponNoCredit;
    }

    /**
     * Follows the same rule, using the coupon-no-credit fallback string.
     */
    public String getTitleCouponNoCreditOrFallback() {
        if (mTitleCouponNoCredit == null || mTitleCouponNoCredit.isEmpty()) {
            return GettApplication
                    .getAppContext()
                    .getString(R.string.price_breakdown_title_coupon_no_credit_fallback);
        }

        return mTitleCouponNoCredit;
    }

    public String getTitleDefault() {
        return mTitleDefault;
    }

    /**
     * Follows the same rule, using the default fallback string; getTitleDefault still returns the
     * raw value, null included.
     */
    public String getTitleDefaultOrFallback() {
        if (mTitleDefault == null || mTitleDefault.isEmpty()) {
            return GettApplication
                    .getAppContext()
                    .getString(R.string.price_breakdown_title_default_fallback);
        }

        return mTitleDefault;
    }

    public void setBreakdownButtonTitle(String breakdownButtonTitle) {
        mBreakdownButtonTitle = breakdownButtonTitle;
    }

    public void setBreakdownClassInfoTitle(String breakdownClassInfoTitle) {
        mBreakdownClassInfoTitle = breakdownClassInfoTitle;
    }

    public void setBreakdownInfoTitle(String breakdownInfoTitle) {
        mBreakdownInfoTitle = breakdownInfoTitle;
    }

    public void setBreakdownMoreInfoTitle(String breakdownMoreInfoTitle) {
        mBreakdownMoreInfoTitle = breakdownMoreInfoTitle;
    }

    public void setPriceSelectorTitle(String priceSelectorTitle) {
        mPriceSelectorTitle = priceSelectorTitle;
    }

    public void setTitleCouponCash(String titleCouponCash) {
        mTitleCouponCash = titleCouponCash;
    }

    public void setTitleCouponCredit(String titleCouponCredit) {
        mTitleCouponCredit = titleCouponCredit;
    }

    public void setTitleCouponNoCredit(String titleCouponNoCredit) {
        mTitleCouponNoCredit = titleCouponNoCredit;
    }

    public void setTitleDefault(String titleDefault) {
        mTitleDefault = titleDefault;
    }
}
