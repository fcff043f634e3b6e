package com.veldevia.android.core;

import android.os.Bundle;

import com.veldevia.android.model.Ride;

/**
 * Contract for the current ride: creating, cancelling, completing and rating it, and pushing its
 * state out as broadcasts or notifications.
 */
public interface IRideService {
    void onCreateRideButtonClicked(Ride ride);

    Ride getCurrentRide();

    int getCurrentRideId();

    boolean hasActiveRide();

    boolean showCancellationReason();

    void setShowCancellationReason(boolean showCancellationReason);

    void applyNewRide(Ride ride);

    void completeRide();

    void startRideWithId(int rideId, int rideStatus);

    void onCancelRideButtonClicked(boolean isNow);

    void sendDriverRate(Ride ride, int rate);

    /**
     * sends broadcast with ride state change message on forced way.
     */
    void forceSendStateChangeBroadcast();

    void updateAutoTip(int tip);

    void sendLocalNotification(int message, Bundle extras);

    void forceUpdatePhoneNumber();

    /**
     * Tells the driver of the current ride that the user is on the way ("I'll be right there").
     */
    void sendMessageToDriver();
}
