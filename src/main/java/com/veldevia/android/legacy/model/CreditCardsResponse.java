package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.List;

/**
 * Card list plus outstanding balance. The balance can be set here but not read.
 */
public class CreditCardsResponse implements Serializable
{
    private List<CreditCard> creditCards;
    private OutstandingBalance outstandingBalance;

    public List<CreditCard> getCreditCards()
    {
        return creditCards;
    }

    public void setCreditCards(List<CreditCard> creditCards)
    {
        this.creditCards = creditCards;
    }

    public void setOutstandingBalance(OutstandingBalance outstandingBalance)
    {
        this.outstandingBalance = outstandingBalance;
    }

    /** The payment settings sent with the cards: no parser here reads them, so there are none. */
    public boolean hasPaymentSettings()
    {
        return false;
    }

    /** See {@link #hasPaymentSettings()}: null. */
    public Object getPaymentSettings()
    {
        return null;
    }
}
