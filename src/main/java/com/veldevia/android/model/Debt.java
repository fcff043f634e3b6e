package com.veldevia.android.model;

import java.io.Serializable;

/**
 * One unpaid amount in an {@link OutstandingBalance}.
 */
public class Debt implements Serializable {

    private static final long serialVersionUID = 1L;

    private double amount;
    private CreditCard creditCard;
    private String orderMessage;
    private Ride rideDetails;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public void setOrderMessage(String orderMessage) {
        this.orderMessage = orderMessage;
    }

    /**
     * The ride the debt comes from; null when the server sent none.
     */
    public void setRideDetails(Ride rideDetails) {
        this.rideDetails = rideDetails;
    }

    public Ride getRideDetails() {
        return rideDetails;
    }
}
