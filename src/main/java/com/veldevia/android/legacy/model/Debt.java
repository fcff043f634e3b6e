/*
 * An unpaid amount for a ride, holding the card it is charged to, the ride details, the amount and
 * a message for the order. It is a plain serializable holder that is filled by setters. The
 * getters under a second set of names read exactly the same fields, so a value set through one
 * setter shows under both names.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class Debt implements Serializable {

    private static final long serialVersionUID = 2643244767947916235L;

    private CreditCard creditCard;
    private Ride rideDetails;
    /**
     * Stays 0.0 until setAmount is called; no currency or card is checked here.
     */
    private double amount;
    private String orderMessage;

    public double getAmount() {
        return amount;
    }

    /** The same as getOrderMessage / getCreditCard / getRideDetails, under the names the debt dialog reads. */
    public String getMessage() {
        return getOrderMessage();
    }

    public CreditCard getCard() {
        return getCreditCard();
    }

    public Ride getRide() {
        return getRideDetails();
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public Ride getRideDetails() {
        return rideDetails;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public String getOrderMessage() {
        return orderMessage;
    }

    public void setOrderMessage(String orderMessage) {
        this.orderMessage = orderMessage;
    }

    public void setRideDetails(Ride rideDetails) {
        this.rideDetails = rideDetails;
    }

}
