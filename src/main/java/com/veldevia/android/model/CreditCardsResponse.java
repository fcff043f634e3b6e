package com.veldevia.android.model;

import java.io.Serializable;
import java.util.List;

/**
 * The old credit-cards call's answer: the user's cards and, when the server sent one, the
 * outstanding balance (null otherwise).
 */
public class CreditCardsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private List<CreditCard> creditCards;
    private OutstandingBalance outstandingBalance;

    public List<CreditCard> getCreditCards() {
        return creditCards;
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        this.creditCards = creditCards;
    }

    public OutstandingBalance getOutstandingBalance() {
        return outstandingBalance;
    }

    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    /** True when the answer carries a balance with debts (as Settings.hasOutstandingBalance). */
    public boolean hasOutstandingBalance() {
        return outstandingBalance != null && outstandingBalance.getDebts() != null
                && outstandingBalance.getDebts().size() > 0;
    }
}
