package com.veldevia.android.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Debts the user still owes. A new instance has no debts.
 */
public class OutstandingBalance implements Serializable {

    private static final long serialVersionUID = 1L;

    private ArrayList<Debt> debts = new ArrayList<>();

    public ArrayList<Debt> getDebts() {
        return debts;
    }

    public void setDebts(ArrayList<Debt> value) {
        this.debts = value;
    }
}
