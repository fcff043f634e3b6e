/*
 * Carries one message string set at construction and returned by the getter, possibly null.
 */
package com.veldevia.android.otto.events;

/**
 *  custom order status
 *
 */
public class OrderWentToCCEvent {

    private String mMessage;

    public OrderWentToCCEvent(String message) {
        this.mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
