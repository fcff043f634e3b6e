/*
 * Turns a UserLocation paired with a BookingState into an EditRouteGeocode; the BookingState only
 * feeds the suggestion item's texts, so it matters only when coordinates exist.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.model.SuggestedItemDetails
import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.search.model.SearchAddressTexts
import kotlin.Pair
import unnamed.BookingState
import unnamed.EditRouteGeocode
import io.reactivex.rxjava3.functions.Function
import unnamed.SuggestedItem

// Builds a GPS-sourced address from the user location, or an address at (0, 0) when it has no coordinates.
object LocationToSearchAddress : Function<Pair<UserLocation, BookingState>, EditRouteGeocode> {
    override fun apply(pair: Pair<UserLocation, BookingState>): EditRouteGeocode {
        val (location, bookingState) = pair
        return when (location.hasCoordinates()) {
            true -> {
                EditRouteGeocode(
                    GettAddress(location.toGeocode(),
                        arrayListOf(SuggestedItemDetails.fromAddress(SuggestedItem().apply {
                            // The item gets its own Geocode from a second toGeocode() call, and
                            // its texts come from the BookingState passed as categoryMedia.
                            geocode = location.toGeocode(); type = "gps"
                        }, SearchAddressTexts.create(categoryMedia = bookingState)))),
                    0
                )
            }
            // No suggestion list is given here, and the same 0 as in the other branch is passed as
            // second argument.
            false -> EditRouteGeocode(GettAddress(Geocode(0.0, 0.0)), 0)
        }
    }
}
