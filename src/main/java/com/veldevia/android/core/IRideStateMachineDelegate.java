/*
 * Declares the callbacks for ride events (creation, update, cancellation, completion), for
 * starting or stopping ride updates, a background check and a forced-broadcast flag.
 */
package com.veldevia.android.core;

import com.veldevia.android.model.Ride;

public interface IRideStateMachineDelegate {
    void onRideCreated();

    void onStartRideUpdates();

    void onStopRideUpdates();

    void onRideUpdate(Ride ride);

    void onRideCanceled();

    void onRideCompleted(Ride mCurrentRide);

    void onStartRideUpdates(int timeOut);

    boolean isOnBackground();

    void setFlagForceSendState(boolean shouldFroseBroadcast);
}
