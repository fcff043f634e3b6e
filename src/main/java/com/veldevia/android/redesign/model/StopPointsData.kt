/*
 * Represents the three forms the stop data of an order can take: no stops, a list of GettAddress
 * for the order flow, or a list of StopDetails for the ride flow. toAddresses reduces any of these
 * forms to a plain address list, which RideOrderRequest uses for its checks and for stop building.
 */
package com.veldevia.android.redesign.model

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.redesign.model.stops.StopDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddress

sealed class StopPointsData(){

    /**
     * Equality is by type, and hashCode and toString are fixed values.
     */
    @StabilityInferred(parameters = 1)
    object EmptyStopPoints : StopPointsData() {

        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            return other is EmptyStopPoints
        }

        override fun hashCode(): Int = -395533446

        override fun toString(): String = "Empty"
    }

    @StabilityInferred(parameters = 0)
    data class StopsOrderData(val stops: List<GettAddress> ) : StopPointsData()

    @StabilityInferred(parameters = 0)
    data class StopsRideData(var stops: List<StopDetails>) : StopPointsData()

    companion object Companion {

        /** Returns the addresses held by the given stop data. */
        fun toAddresses(stopPoints: StopPointsData): List<GettAddress> {

            // Exhaustive over the sealed subtypes, so no else branch is needed. StopsRideData maps
            // each stop to its address.
            return when(stopPoints) {
                EmptyStopPoints -> emptyList()
                is StopsOrderData -> stopPoints.stops
                is StopsRideData -> stopPoints.stops.map { it.address }
            }
        }


    }
}
