/*
 * Serializable holder for saved credit cards and an outstanding balance, both null until their
 * setters run.
 */
package com.veldevia.android.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SaveCardHashResponse implements Serializable{

    private ArrayList<CreditCard>cards;
    private OutstandingBalance outstandingBalance;



    public ArrayList<CreditCard> getCards() {
        return cards;
    }

    public void setCards(ArrayList<CreditCard> cards) {
        this.cards = cards;
    }

    public OutstandingBalance getOutstandingBalance() {
        return outstandingBalance;
    }

    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    public boolean hasOutstandingBalance() {
        // True only when a balance is present and its debt list has at least one entry; getDebts
        // must not return null here.
        return (outstandingBalance != null && outstandingBalance.getDebts().size() > 0);
    }
}
