/*
 * Holds one priced option's display data: actual and full price strings, an estimation id, an
 * icon, a title with an override, and three coupon titles. It also has flags for fixed pricing,
 * discounts, coupons and surge. Values arrive through setters, and only the fixed flag, the full
 * price and the title are read back here.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class PriceCommunicationOrderOption implements Serializable {

    private static final long serialVersionUID = -2747201374198234539L;

    /**
     * Kept separate from mFullPrice: each has its own setter, and only the full price has a
     * getter.
     */
    private String mActualPrice;
    private String mEstimationId;
    private boolean isFixed;
    private String mFirstRow;
    private String mFullPrice;
    private String mIcon;
    private boolean mIsCoupon;
    private boolean mIsSpecialLoyaltyDiscount;
    private boolean mIsSurgeLoyaltyDiscount;
    private boolean mIsSurge;
    private boolean mIsPricingToolDiscount;
    private String mSecondRow;
    private boolean mSpecialDiscount;
    private String mTitle;
    /**
     * Coupon titles set per option, under the same names as PriceBreakdownEntity's coupon titles;
     * no fallback applies to them here.
     */
    private String mTitleCouponCash;
    private String mTitleCouponCredit;
    private String mTitleCouponNoCredit;
    
    /**
     * Stored next to mTitle without replacing it; getTitle returns mTitle whatever the override
     * holds.
     */
    private String mTitleOverride;
    private boolean useClassForBreakdown;

    public boolean isFixed() {
        return isFixed;
    }

    public void setActualPrice(String actualPrice) {
        mActualPrice = actualPrice;
    }

    public void setEstimationId(String estimationId) {
        mEstimationId = estimationId;
    }

    public void setFixed(boolean fixed) {
        isFixed = fixed;
    }

    public String getFullPrice() {
        return mFullPrice;
    }

    public void setFullPrice(String fullPrice) {
        mFullPrice = fullPrice;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    public void setSpecialDiscount(boolean specialDiscount) {
        mSpecialDiscount = specialDiscount;
    }

    public void setTitle(String title) {
        mTitle = title;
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
    
    public void setTitleOverride(String titleOverride)
    {
    	mTitleOverride = titleOverride;
    }
    
	
	public void setUseClassForBreakdown(boolean useClassForBreakdown) {
		this.useClassForBreakdown = useClassForBreakdown;
	}

    public String getTitle() {
        return mTitle;
    }
}
