/*
 * Holds the texts and images for the add-card prompt: the add, cancel and skip button texts, plus
 * a title, subtitle and image url for each of six cases (card only, fixed fare, coupon, grace,
 * future order, invalid credit). Setters follow the field names, but several getters use other
 * words for the same field, so check the return statement when pairing them. Every field is null
 * until its setter runs.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class AddCreditCardCommunicationResponse implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 7234832247594583533L;

    private String mAddCardButtonText;
    private String mCancelButtonText;
    /**
     * The card-only pair is read back through getOnlyCreditCardTitle and
     * getOnlyCreditCardSubTitle.
     */
    private String mCcOnlyTitle;
    private String mCcOnlySubtitle;
    /**
     * The fixed pair is read back through getFixedFareTitle and getFixedFareSubTitle.
     */
    private String mFixedTitle;
    private String mFixedSubtitle;
    private String mCouponTitle;
    private String mCouponSubtitle;
    /**
     * The grace pair is read back through getNoGraceTitle and getNoGraceSubTitle.
     */
    private String mGraceTitle;
    private String mGraceSubtitle;
    private String mFutureOrderTitle;
    private String mFutureOrderSubtitle;
    /**
     * The invalid-credit pair is read back through getInvalidCardTitle and getInvalidCardSubTitle.
     */
    private String mInvalidCreditTitle;
    private String mInvalidCreditSubtitle;
    /**
     * No getter carries this field's name; getCouponCancelButtonText returns it.
     */
    private String mSkipButtonText;
    /**
     * Image urls, one per case, each read by the getter ending in ImageUrl for that case's getter
     * prefix.
     */
    private String mCcOnlyImageUrl;
    private String mFixedImageUrl;
    private String mCouponImageUrl;
    private String mGraceImageUrl;
    private String mFutureOrderImageUrl;
    private String mInvalidCreditImageUrl;

    public void setAddCardButtonText(String addCardButtonText) {
        mAddCardButtonText = addCardButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        mCancelButtonText = cancelButtonText;
    }

    public void setCcOnlyImageUrl(String imageUrl) {
        mCcOnlyImageUrl = imageUrl;
    }

    public void setCcOnlySubtitle(String subtitle) {
        mCcOnlySubtitle = subtitle;
    }

    public void setCcOnlyTitle(String title) {
        mCcOnlyTitle = title;
    }

    public void setCouponImageUrl(String imageUrl) {
        mCouponImageUrl = imageUrl;
    }

    public void setCouponSubtitle(String subtitle) {
        mCouponSubtitle = subtitle;
    }

    public void setCouponTitle(String title) {
        mCouponTitle = title;
    }

    public void setFixedImageUrl(String imageUrl) {
        mFixedImageUrl = imageUrl;
    }

    public void setFixedSubtitle(String subtitle) {
        mFixedSubtitle = subtitle;
    }

    public void setFixedTitle(String title) {
        mFixedTitle = title;
    }

    public void setFutureOrderImageUrl(String imageUrl) {
        mFutureOrderImageUrl = imageUrl;
    }

    public void setFutureOrderSubtitle(String subtitle) {
        mFutureOrderSubtitle = subtitle;
    }

    public void setFutureOrderTitle(String title) {
        mFutureOrderTitle = title;
    }

    public void setGraceImageUrl(String imageUrl) {
        mGraceImageUrl = imageUrl;
    }

    public void setGraceSubtitle(String subtitle) {
        mGraceSubtitle = subtitle;
    }

    public void setGraceTitle(String title) {
        mGraceTitle = title;
    }

    public void setInvalidCreditImageUrl(String imageUrl) {
        mInvalidCreditImageUrl = imageUrl;
    }

    public void setInvalidCreditSubtitle(String subtitle) {
        mInvalidCreditSubtitle = subtitle;
    }

    public void setInvalidCreditTitle(String title) {
        mInvalidCreditTitle = title;
    }

    public void setSkipButtonText(String skipButtonText) {
        mSkipButtonText = skipButtonText;
    }

    /**
     * Returns the value given to setAddCardButtonText.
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

    /**
     * Returns the value given to setCcOnlyImageUrl.
     */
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

    /**
     * The NoGrace getters return the values given to setGraceTitle, setGraceSubtitle and
     * setGraceImageUrl.
     */
    public String getNoGraceTitle() {
        return mGraceTitle;
    }

    public String getNoGraceSubTitle() {
        return mGraceSubtitle;
    }

    public String getNoGraceImageUrl() {
        return mGraceImageUrl;
    }

    /**
     * The coupon case's second button skips adding a card, so its text is the skip button text.
     */
    public String getCouponCancelButtonText() {
        return mSkipButtonText;
    }
}
