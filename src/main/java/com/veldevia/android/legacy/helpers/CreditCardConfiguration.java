package com.veldevia.android.legacy.helpers;

import androidx.annotation.Nullable;

import java.io.Serializable;

/** Holds the credit card configuration values. */
public class CreditCardConfiguration implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after the class changes; changing it makes
     * previously serialized objects fail to deserialize.
     */
    private static final long serialVersionUID = 3288645147979633345L;

    /**
     * Nothing here is validated: booleans default to false, counts to 0 and the provider to null
     * until set, and negative values are stored as given.
     */
    private   boolean isCreditCardExpirationEnable;
    private   boolean isAllowCreditCards;
    private   int       mExpiryPopupCounter;
    private   int       mExpiryDateNoticeThreshold;
    private   String    mCreditCardProvider;

    /**
     * Returns credit card provider
     *
     * @return - the credit card provider
     */
    @Nullable
    public String getCreditCardProvider() {
        // Null when no provider has been set, so callers must check before use.
        return mCreditCardProvider;
    }

    /**
     * Returns the expiry date notice threshold
     *
     * @return - number
     */
    public int getExpiryDateNoticeThreshold() {
        return mExpiryDateNoticeThreshold;
    }

    /**
     * Returns number for shown popup configuration
     *
     * @return - number
     */
    public int getExpiryPopupCounter() {
        return mExpiryPopupCounter;
    }

    /**
     * Method which indicates if we should allow using credit card.
     *
     * @return true  - if we should allow using credit card
     * false - if not
     */
    public boolean isAllowCreditCards() {
        return isAllowCreditCards;
    }

    /**
     * Method which indicates if the credit card expiration is enabled.
     *
     * @return true  - if credit card expiration is enabled.
     * false - if not
     */
    public boolean isCreditCardExpirationEnable() {
        return isCreditCardExpirationEnable;
    }

    /**
     * Setting credit cards allowed/not
     *
     * @param isAllowCreditCards - true to allow credit cards
     */
    public void setAllowCreditCards(boolean isAllowCreditCards) {
        this.isAllowCreditCards = isAllowCreditCards;
    }

    /**
     * Setting credit cards expiring enable/not
     *
     * @param isCreditCardExpirationEnable - true to enabling credit cards expiring
     */
    public void setCreditCardExpirationEnable(boolean isCreditCardExpirationEnable) {
        this.isCreditCardExpirationEnable = isCreditCardExpirationEnable;
    }

    /**
     * Setting value of credit card provider
     *
     * @param provider - credit card provider
     */
    public void setCreditCardProvider(String provider) {
        this.mCreditCardProvider = provider;
    }

    /**
     * Setting value for the expiry date notice threshold
     *
     * @param days number
     */
    public void setExpiryDateNoticeThreshold(int days) {
        this.mExpiryDateNoticeThreshold = days;
    }

    /**
     * Setting value for number for shown popup configuration
     *
     * @param count number
     */
    public void setExpiryPopupCounter(int count) {
        this.mExpiryPopupCounter = count;
    }
}
