/*
 * Decides which pickup confirmation to ask for, if any. It compares the user's last known location
 * with the pickup point, using thresholds from the order settings. The last two arguments of
 * classify default to values read from AppProfile at call time, and callers can pass their own
 * instead.
 */
package com.veldevia.android.redesign.model

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserLocation
import com.google.android.gms.maps.model.LatLng
import unnamed.AppProfile
import unnamed.MapHelper
import unnamed.OrderSettings

enum class PickupConfirmationType {
    ACCURACY,
    NEARBY_DISTANCE,
    FAR_DISTANCE,
    NOT_PICKUP_CONFIRMATION;

    companion object {
        fun classify(
            categorySettings: OrderSettings,
            pickupGeocode: Geocode?,
            lastKnownLocation: UserLocation? = AppProfile.getInstance().lastKnownUserLocation,
            lastKnownPickupLocation: LatLng? = AppProfile.getInstance().lastKnownUserPickupLocation
        ): PickupConfirmationType {
            val userLocationAccuracy = lastKnownLocation?.accuracy
            // Poor accuracy is checked before any distance; a null accuracy skips this branch
            // rather than counting as poor.
            if (
                userLocationAccuracy != null &&
                userLocationAccuracy > categorySettings.orderConfirmation.accuracyThreshold
            ) {
                return ACCURACY
            } else {
                // If the user has no usable coordinates, or there is no pickup point from the
                // geocode or the last saved pickup, no confirmation is asked for.
                val locationCoordinates = lastKnownLocation
                    ?.takeIf { it.hasCoordinates() }
                    ?.toLatLng()
                    ?: return NOT_PICKUP_CONFIRMATION

                val pickupCoordinates = pickupGeocode?.effectiveLatLng
                    ?: lastKnownPickupLocation
                    ?: return NOT_PICKUP_CONFIRMATION

                val distanceToPickup = MapHelper
                    .distanceBetween(locationCoordinates, pickupCoordinates)
                val isFarConfirmationDistance = distanceToPickup >
                        categorySettings.orderConfirmation.farDistance
                val isNearbyConfirmationDistance = distanceToPickup >
                        categorySettings.orderConfirmation.nearbyDistance
                // Far is checked first and both tests are strict. With nearbyDistance 50 and
                // farDistance 200, a distance of 120 gives NEARBY_DISTANCE, 250 gives FAR_DISTANCE
                // and exactly 50 gives NOT_PICKUP_CONFIRMATION.
                return if (isFarConfirmationDistance) {
                    FAR_DISTANCE
                } else if (isNearbyConfirmationDistance) {
                    NEARBY_DISTANCE
                } else {
                    NOT_PICKUP_CONFIRMATION
                }
            }
        }
    }
}
