package com.veldevia.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Debts the user still owes. A new instance has no debts.
 */
public class OutstandingBalance implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Debt> debts = new ArrayList<>();

    /** Ids of the cards the debts may be paid with (all debts' "relevant_cards" in one list). */
    private ArrayList<String> relevantCards = new ArrayList<>();

    public ArrayList<String> getRelevantCards() {
        return relevantCards;
    }

    public ArrayList<Debt> getDebts() {
        return debts;
    }

    public void setDebts(ArrayList<Debt> value) {
        this.debts = value;
    }
}
