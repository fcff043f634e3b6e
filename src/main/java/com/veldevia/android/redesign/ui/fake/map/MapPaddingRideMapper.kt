/*
 * Builds ride-screen map padding from the drawer peek size and the current ride. It adds a pickup
 * map center only when the state given at construction is looking for a taxi.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.google.android.gms.maps.model.LatLng
import unnamed.CurrentRide
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger
import unnamed.MapNotifier
import unnamed.MapPadding
import unnamed.RideState

class MapPaddingRideMapper(private val states: GettStates) : Function<Pair<DrawerEvents.PeekSizeParams, CurrentRide>, MapPadding> {

    override fun apply(params: Pair<DrawerEvents.PeekSizeParams, CurrentRide>): MapPadding {
        val (peekParams, currentRide) = params
        Logger.log("mapPadding ride ${peekParams.peekSize}")

        // Only a fare-quote ride focuses the map on its geocode
        val latLng: LatLng? = if ((states as GettStates.RideState).inRideState is RideState.LookingForTaxi) {
            currentRide.ride?.pickupLocation?.effectiveLatLng
        } else {
            null
        }
        return MapPadding(
            bottom = peekParams.peekSize,
            mapCenterOfNewPadding = latLng
        )
    }
}
