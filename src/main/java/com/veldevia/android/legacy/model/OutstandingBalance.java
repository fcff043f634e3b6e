/*
 * Holds a list of debts and a set of strings for the cards concerned, both starting empty, and
 * totals the debts' amounts. It also carries whatever ApiError adds.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.ApiError;

public class OutstandingBalance extends ApiError implements Serializable
{
    private static final long serialVersionUID = 2643244765947916235L;
    private ArrayList<Debt> debts;
    private Set<String> relevantCards;
    public OutstandingBalance()
    {
        debts = new  ArrayList<Debt>();
        relevantCards = new HashSet<String>();
    }
    public ArrayList<Debt> getDebts()
    {
        return debts;
    }
    
    public Set<String> getRelevantCards() {
		return relevantCards;
	}
	
	/**
	 * Adds every debt's amount as a double; an empty list gives 0.
	 */
	public double getTotalAmount() {
        double total = 0;
        for(Debt debt : debts)
        {
            total += debt.getAmount();
        }
		return total;
	}
    
    public void setDebts(ArrayList<Debt> debts)
    {
        this.debts = debts;
    }
}
