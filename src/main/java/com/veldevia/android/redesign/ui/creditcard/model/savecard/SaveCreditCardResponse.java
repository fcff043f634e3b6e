/*
 * Response model for saving a credit card, carrying inherited API error fields plus the card list,
 * ids, status, redirection and channel data. Several setters turn null into an empty string or
 * list. The constructor presets only the request id and card list.
 */
package com.veldevia.android.redesign.ui.creditcard.model.savecard;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.CreditCard;
import com.veldevia.android.legacy.model.OutstandingBalance;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.ApiError;

public class SaveCreditCardResponse extends ApiError implements Serializable {
    private List<CreditCard> creditCards;
    private String errorMsg;
    private String addedCardId;
    private String requestId;
    private OutstandingBalance outstandingBalance;
    @Nullable
    private String pubnubChannel;
    @Nullable
    private String redirectionUrl;
    @Nullable
    private String status;
    private int rc;

    /**
     * errorMsg, status, channel and redirection URL are not preset here, so they stay null until
     * set, and rc stays 0.
     */
    public SaveCreditCardResponse() {
        this.requestId = "";
        this.creditCards = new ArrayList<>();
    }

    public String getRequestId() {
        return requestId;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    /**
     * True whenever any balance object was set, whatever it contains.
     */
    public boolean hasOutstandingBalance() {
        return outstandingBalance != null;
    }

    public void setAddedCardId(String addedCardId) {
        this.addedCardId = addedCardId;
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        // Replaces null with a fresh empty list, so getCreditCards does not return null after this
        // call. A non-null list is stored as given.
        this.creditCards = creditCards == null ? new ArrayList<CreditCard>() : creditCards;
    }

    public void setErrorMsg(String errorMsg) {
        // An empty string stands for "no message" here, yet getErrorMsg still returns null if this
        // setter was never called.
        this.errorMsg = errorMsg == null ? "" : errorMsg;
    }

    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    public void setPubnubChannel(@Nullable String pubnubChannel) {
        this.pubnubChannel = pubnubChannel;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public void setRedirectionUrl(@Nullable String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId == null ? "" : requestId;
    }

    public void setStatus(@Nullable String status) {
        this.status = status;
    }

    public List<CreditCard> getCreditCards() {
        return creditCards;
    }

    @Nullable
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

    public int getRc() {
        return rc;
    }

    @Nullable
    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    /**
     * The card data the legacy add-card use case collected; kept with the response only, never
     * read from or sent to the server.
     */
    private transient unnamed.PaymentGateway cardData;

    /**
     * Returns null after Java deserialization or Gson parsing, because both skip transient fields.
     */
    public unnamed.PaymentGateway getCardData() {
        return cardData;
    }

    public void setCardData(unnamed.PaymentGateway cardData) {
        this.cardData = cardData;
    }
}
