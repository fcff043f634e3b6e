/*
 * Carries the result of a card payment call: response code, error message, request id, the card
 * list, any outstanding balance and optional 3DS data (channel, redirection URL and status). The
 * card list and request id start non-empty-safe (an empty list and ""), and their setters replace
 * null with those values. The error message stays null until setErrorMsg is called; after that it
 * is at least "".
 */
package com.veldevia.android.legacy.model.card_payments;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.OutstandingBalance;
import com.veldevia.android.redesign.model.response.Card3DSStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreditCardsPaymentOSResponse implements Serializable {

    private int rc;
    private String errorMsg;
    /**
     * Starts as "" and setRequestId turns null into "", so getRequestId does not return null
     * through these methods.
     */
    private String requestId = "";
    private String addedCardId;
    /**
     * Starts as an empty list and setCreditCards swaps null for a new empty list, so callers can
     * iterate it without a null check.
     */
    private List<CreditCard> creditCards = new ArrayList<>();
    private OutstandingBalance outstandingBalance;
    @Nullable
    private String pubnubChannel;
    @Nullable
    private String redirectionUrl;
    @Nullable
    private String status;

    public Card3DSStatus getCard3DSStatus() {
        // status may be null; null and unknown values give NONE.
        return Card3DSStatus.Companion.fromValue(status);
    }

    public List<CreditCard> getCreditCards() {
        return creditCards;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public OutstandingBalance getOutstandingBalance() {
        return outstandingBalance;
    }

    @Nullable
    public String getPubnubChannel() {
        return pubnubChannel;
    }

    public int getResponseCode() {
        return rc;
    }

    @Nullable
    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * True means only that a balance object is set; its amount is not checked.
     */
    public boolean hasOutstandingBalance() {
        return outstandingBalance != null;
    }

    public void setAddedCardId(String addedCardId) {
        this.addedCardId = addedCardId;
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        // A null list becomes a fresh empty list rather than the existing one.
        if(creditCards == null) creditCards = new ArrayList<>();
        this.creditCards = creditCards;
    }

    public void setErrorMsg(String errorMsg) {
        // Null becomes "", so once this setter has run, getErrorMsg returns a string.
        if(errorMsg == null) errorMsg = "";
        this.errorMsg = errorMsg;
    }

    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    public void setPubnubChannel(@Nullable String pubnubChannel) {
        this.pubnubChannel = pubnubChannel;
    }

    public void setResponseCode(int responseCode) {
        this.rc = responseCode;
    }

    public void setRedirectionUrl(@Nullable String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    public void setRequestId(String requestId) {
        if (requestId == null) requestId = "";
        this.requestId = requestId;
    }

    public void setStatus(@Nullable String status) {
        this.status = status;
    }
}
