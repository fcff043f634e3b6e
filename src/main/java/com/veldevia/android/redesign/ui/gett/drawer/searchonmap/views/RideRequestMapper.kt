/*
 * RxJava mapping function that turns a ride, a booking state and a car subcategory into an
 * EditRouteGeocode whose second argument is always 1. StreetHail yields an address at 0.0, 0.0
 * with no suggestions. Every other subcategory builds one suggested item from the ride's nearest
 * stop, with its texts created from the booking state.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.CarClassSubCategory
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts

import unnamed.EditRouteGeocode
import unnamed.BookingState
import unnamed.SuggestedItem
import io.reactivex.rxjava3.functions.Function as ValueMapper

object RideRequestMapper : ValueMapper<Triple<Ride, BookingState, CarClassSubCategory>, EditRouteGeocode> {
    override fun apply(triple: Triple<Ride, BookingState, CarClassSubCategory>): EditRouteGeocode {
        val (ride, bcs, type) = triple
        return when (type) {
            CarClassSubCategory.StreetHail -> {
                // Street hail ignores both the ride and the booking state.
                EditRouteGeocode(GettAddress(geocode = Geocode(0.0, 0.0)), 1)
            }
            else -> {
                // Falls back to Geocode() when the ride has no nearest stop, or that stop has no
                // address or geocode.
                val geocode = Geocode(ride.nearestStop?.address?.geocode ?: Geocode())
                EditRouteGeocode(
                    GettAddress(
                        geocode = geocode,
                        suggestedItemsSelection = arrayListOf(
                            SuggestedItemDetails.fromAddress(
                                SuggestedItem().apply {
                                    // The suggested item shares the same geocode instance as the
                                    // address above.
                                    this.geocode = geocode
                                    // The item is tagged "taxi_line" only when the geocode reports
                                    // pickup info.
                                    this.type = if (geocode.hasPickupInfo()) "taxi_line" else ""
                                },
                                SearchAddressTexts.create(
                                    categoryMedia = bcs
                                )
                            )
                        )
                    ),
                    1
                )
            }
        }
    }
}
