/*
 * Carries a single isCorporate flag, set once in the constructor and never changed.
 */
package com.veldevia.android.otto.events;

public class RideTypeEvent {

    private boolean isCorporate;

    public RideTypeEvent(boolean isCorporate) {
        this.isCorporate = isCorporate;
    }

    public boolean isCorporate() {
        return isCorporate;
    }
}
