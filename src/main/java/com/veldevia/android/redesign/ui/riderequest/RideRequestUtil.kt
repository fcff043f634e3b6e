/*
 * Converts a redesign RideRequest into a legacy Ride. It copies the car class, the payment, the
 * business flag, the stops and the preferences, and it turns each stop into StopDetails before it
 * is attached to the ride.
 */
package com.veldevia.android.redesign.ui.riderequest

import com.veldevia.android.legacy.model.CarClass
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.riderequest.RideRequest
import com.veldevia.android.redesign.model.stops.BaseStopAddress
import com.veldevia.android.redesign.model.stops.StopDetails

fun RideRequest.toRideRequest(): Ride {
    val rideRequest = Ride()
    // A CarClass is built even when getCarClass() is null, and then it carries a null uuid and
    // subcategory.
    val carClass = CarClass(this.getCarClass()?.getUuid())
    carClass.subCategory = this.getCarClass()?.getSubCategory()
    rideRequest.setRideCarClass(carClass)
    // A request without a payment gets payment type code 0.
    rideRequest.setPaymentType(this.getPayment()?.getPaymentTypeCode() ?: 0)
    rideRequest.setPaymentMethodType(this.getPayment()?.getPaymentMethodType())
    rideRequest.setBusiness(this.isBusiness())
    val stops = getStops()
    // Null or empty stops give an empty list, so the ride still receives stops to attach and set.
    val stopDetails = if (stops.isNullOrEmpty()) listOf() else getStops(stops)

    StopDetails.FACTORY.attachStopsToRide(rideRequest, stopDetails)
    rideRequest.setRouteStops(stopDetails)

    rideRequest.setPreferences(getPreferences())
    return rideRequest
}

/**
 * Stops that are already StopDetails pass through unchanged. Any other address is built by the
 * factory from its position, so the third stop gets index 2.
 */
private fun getStops(stopPointsCreateOrderRequest: List<BaseStopAddress>): List<StopDetails> =
    stopPointsCreateOrderRequest.mapIndexed { index, cot ->
        if (cot is StopDetails) cot else StopDetails.FACTORY.createFrom(cot, index)
    }
