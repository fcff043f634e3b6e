/*
 * Models the modes the address search screen can open in, with each mode a subclass of one sealed
 * type. Add modes carry no address, while edit modes pass theirs up to the base gettAddress, so
 * callers can read it without matching the exact case. Stop-point modes also carry a position.
 * toAnalyticsName turns any mode into a fixed event label.
 */
package com.veldevia.android.redesign.ui.searchaddress

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import java.io.Serializable

sealed class SearchAddressScreenType(
    val gettAddress: GettAddress? = null
) : Serializable {

    //add stop points, destinations or pickups
    object AddPickup : SearchAddressScreenType()
    object AddDestination : SearchAddressScreenType()
    data class AddStopPoint(val position: Int) : SearchAddressScreenType()

    //edit stop points, destinations or pickups
    data class EditPickup(val _gettAddress: GettAddress) :
        SearchAddressScreenType(_gettAddress)

    data class EditStopPoint(val position: Int, val _gettAddress: GettAddress) :
        SearchAddressScreenType(_gettAddress)

    data class EditDestination(val _gettAddress: GettAddress) :
        SearchAddressScreenType(_gettAddress)

    companion object {
        /**
         * The when has no else branch, so adding a subclass fails to compile until it is mapped
         * here. Both stop-point modes map to one label whatever their position.
         */
        fun SearchAddressScreenType.toAnalyticsName(): String {
            return when (this) {
                // The object cases are matched by equality and the data classes by is-checks.
                AddDestination -> "add_dest"

                AddPickup -> "add_pickup"

                is AddStopPoint -> "add_stop"

                is EditDestination -> "edit_dest"

                is EditPickup -> "edit_pickup"

                is EditStopPoint -> "edit_stop"
            }
        }
    }
}
