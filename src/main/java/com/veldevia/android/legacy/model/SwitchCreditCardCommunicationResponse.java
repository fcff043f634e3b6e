/*
 * Holds the texts shown when the payment card must be switched. For each of five cases (invalid
 * credit card, future order, credit card only, fixed fare, coupon) it keeps a title, a subtitle
 * and an image URL, plus the add-card and cancel button labels. Every field is null until it is
 * set. Setters cover only the titles and subtitles; the image URLs and button texts are only read
 * here.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class SwitchCreditCardCommunicationResponse implements Serializable {
    private static final long serialVersionUID = 7234832247594583533L;
    /**
     * Field and getter names differ: getInvalidCard* read mInvalidCredit*, getOnlyCreditCard* read
     * mCcOnly*, and getFixedFare* read mFixed*.
     */
    private String mInvalidCreditTitle;
    private String mInvalidCreditSubtitle;
    private String mFutureOrderTitle;
    private String mFutureOrderSubtitle;
    private String mCcOnlyTitle;
    private String mCcOnlySubtitle;
    private String mFixedTitle;
    private String mFixedSubtitle;
    /**
     * The image URL fields have no setter in this class, so they keep the value restored by
     * deserialization, or null on a newly built object.
     */
    private String mInvalidCreditImageUrl;
    private String mFutureOrderImageUrl;
    private String mCcOnlyImageUrl;
    private String mCouponTitle;
    private String mCouponSubtitle;
    private String mAddCardButtonText;
    private String mCouponImageUrl;
    private String mFixedImageUrl;
    private String mCancelButtonText;

    /**
     * Each setter stores its argument as given; a null is accepted and is later returned by the
     * matching getter.
     */
    public void setCcOnlySubtitle(String ccOnlySubtitle) {
        mCcOnlySubtitle = ccOnlySubtitle;
    }

    public void setCcOnlyTitle(String ccOnlyTitle) {
        mCcOnlyTitle = ccOnlyTitle;
    }


    public void setCouponSubtitle(String couponSubtitle) {
        mCouponSubtitle = couponSubtitle;
    }

    public void setCouponTitle(String couponTitle) {
        mCouponTitle = couponTitle;
    }

    public void setFixedSubtitle(String fixedSubtitle) {
        mFixedSubtitle = fixedSubtitle;
    }

    public void setFixedTitle(String fixedTitle) {
        mFixedTitle = fixedTitle;
    }

    public void setFutureOrderSubtitle(String futureOrderSubtitle) {
        mFutureOrderSubtitle = futureOrderSubtitle;
    }

    public void setFutureOrderTitle(String futureOrderTitle) {
        mFutureOrderTitle = futureOrderTitle;
    }

    public void setInvalidCreditSubtitle(String invalidCreditSubtitle) {
        mInvalidCreditSubtitle = invalidCreditSubtitle;
    }

    public void setInvalidCreditTitle(String invalidCreditTitle) {
        mInvalidCreditTitle = invalidCreditTitle;
    }

    /**
     * Returns mAddCardButtonText; the getter's name leaves out the word Card.
     */
    public String getAddButtonText() {
        return mAddCardButtonText;
    }

    public String getCancelButtonText() {
        return mCancelButtonText;
    }

    public String getOnlyCreditCardTitle() {
        return mCcOnlyTitle;
    }

    public String getOnlyCreditCardSubTitle() {
        return mCcOnlySubtitle;
    }

    public String getOnlyCreditCardImageUrl() {
        return mCcOnlyImageUrl;
    }

    public String getFixedFareTitle() {
        return mFixedTitle;
    }

    public String getFixedFareSubTitle() {
        return mFixedSubtitle;
    }

    public String getFixedFareImageUrl() {
        return mFixedImageUrl;
    }

    public String getFutureOrderTitle() {
        return mFutureOrderTitle;
    }

    public String getFutureOrderSubTitle() {
        return mFutureOrderSubtitle;
    }

    public String getFutureOrderImageUrl() {
        return mFutureOrderImageUrl;
    }

    public String getCouponTitle() {
        return mCouponTitle;
    }

    public String getCouponSubTitle() {
        return mCouponSubtitle;
    }

    public String getCouponImageUrl() {
        return mCouponImageUrl;
    }

    public String getInvalidCardTitle() {
        return mInvalidCreditTitle;
    }

    public String getInvalidCardSubTitle() {
        return mInvalidCreditSubtitle;
    }

    public String getInvalidCardImageUrl() {
        return mInvalidCreditImageUrl;
    }
}
