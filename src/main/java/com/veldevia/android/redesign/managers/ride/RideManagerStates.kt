package com.veldevia.android.redesign.managers.ride

import com.veldevia.android.legacy.model.Ride

/** The states the ride manager reports while it creates an order. */
object RideManagerStates {

    /**
     * Progress of one order creation: nothing under way ([Idle]), the request sent
     * ([RideRequestedStatus]), the server's ride created ([RideCreatedStatus]) or already given a
     * driver ([RideAssignedStatus]), the creation finished ([Created]) or stopped ([Terminated]).
     */
    sealed class OrderCreationStatus {
        object Idle : OrderCreationStatus()
        object RideRequestedStatus : OrderCreationStatus()
        data class RideCreatedStatus(val ride: Ride) : OrderCreationStatus()
        data class RideAssignedStatus(val ride: Ride) : OrderCreationStatus()
        object Created : OrderCreationStatus()
        object Terminated : OrderCreationStatus()
    }
}
