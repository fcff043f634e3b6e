/*
 * Serializable set of nine title strings for a price breakdown: coupon titles for the credit,
 * no-credit and cash cases, a default title, and titles for the breakdown button, the price
 * selector and the breakdown info views. Each title is a plain property read and written through
 * matching accessors.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class PriceBreakdownEntity implements Serializable {

    /**
     * The coupon titles and mTitleDefault are independent fields; nothing here chooses between
     * them or falls back to the default, so the caller makes that choice.
     */
    private String mTitleCouponCredit;
    private String mTitleCouponNoCredit;
    private String mTitleCouponCash;
    private String mTitleDefault;
    /**
     * Stored as given; no formatting or localisation happens here.
     */
    private String mBreakdownButtonTitle;
    private String mPriceSelectorTitle;
    private String mBreakdownMoreInfoTitle;
    private String mBreakdownClassInfoTitle;
    /**
     * Every title stays null until its setter runs, and the getters return that null as is.
     */
    private String mBreakdownInfoTitle;

    /**
     * Changing this value makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = -1617823199534238739L;

    public String getTitleCouponCredit() {
        return mTitleCouponCredit;
    }

    public void setTitleCouponCredit(String mTitleCouponCredit) {
        this.mTitleCouponCredit = mTitleCouponCredit;
    }

    public String getTitleCouponNoCredit() {
        return mTitleCouponNoCredit;
    }

    public void setTitleCouponNoCredit(String mTitleCouponNoCredit) {
        this.mTitleCouponNoCredit = mTitleCouponNoCredit;
    }

    public String getTitleCouponCash() {
        return mTitleCouponCash;
    }

    public void setTitleCouponCash(String mTitleCouponCash) {
        this.mTitleCouponCash = mTitleCouponCash;
    }

    public String getTitleDefault() {
        return mTitleDefault;
    }

    public void setTitleDefault(String mTitleDefault) {
        this.mTitleDefault = mTitleDefault;
    }

    public String getBreakdownButtonTitle() {
        return mBreakdownButtonTitle;
    }

    public void setBreakdownButtonTitle(String mBreakdownButtonTitle) {
        this.mBreakdownButtonTitle = mBreakdownButtonTitle;
    }

    public String getPriceSelectorTitle() {
        return mPriceSelectorTitle;
    }

    public void setPriceSelectorTitle(String mPriceSelectorTitle) {
        this.mPriceSelectorTitle = mPriceSelectorTitle;
    }

    public String getBreakdownMoreInfoTitle() {
        return mBreakdownMoreInfoTitle;
    }

    public void setBreakdownMoreInfoTitle(String mBreakdownMoreInfoTitle) {
        this.mBreakdownMoreInfoTitle = mBreakdownMoreInfoTitle;
    }

    public String getBreakdownClassInfoTitle() {
        return mBreakdownClassInfoTitle;
    }

    public void setBreakdownClassInfoTitle(String mBreakdownClassInfoTitle) {
        this.mBreakdownClassInfoTitle = mBreakdownClassInfoTitle;
    }

    public String getBreakdownInfoTitle() {
        return mBreakdownInfoTitle;
    }

    public void setBreakdownInfoTitle(String mBreakdownInfoTitle) {
        this.mBreakdownInfoTitle = mBreakdownInfoTitle;
    }
}
