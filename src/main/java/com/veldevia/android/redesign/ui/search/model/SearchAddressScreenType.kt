/*
 * Describes which address the search screen opens to add or edit, with a position for stops. Edit
 * variants pass their address up as gettAddress, while add variants leave it null. focus() chooses
 * the field to focus and toAnalyticsName() chooses an event label. Both are exhaustive whens over
 * the sealed subclasses, so a new subclass needs a branch in each.
 */
package com.veldevia.android.redesign.ui.search.model

import com.veldevia.android.redesign.model.streamdataholders.GettAddress
import com.veldevia.android.redesign.ui.composeables.SearchScreenFocus
import java.io.Serializable

/**
 * Being Serializable means any GettAddress held by a subclass must also serialize, or writing the
 * object fails at runtime.
 */
sealed class SearchAddressScreenType(val gettAddress: GettAddress? = null): Serializable {
    internal fun focus(): SearchScreenFocus {
        // An add and an edit of the same kind share a focus target; for example, AddPickup and
        // EditPickup both give Pickup.
        return when(this) {
            is AddDestination -> SearchScreenFocus.Destination
            AddPickup -> SearchScreenFocus.Pickup
            is AddStopPoint -> SearchScreenFocus.Stop
            is EditDestination -> SearchScreenFocus.Destination
            is EditPickup -> SearchScreenFocus.Pickup
            is EditStopPoint -> SearchScreenFocus.Stop
        }
    }

    data object AddPickup: SearchAddressScreenType()

    data object AddDestination: SearchAddressScreenType()

    data class AddStopPoint(val position: Int) : SearchAddressScreenType()

    data class EditDestination(val address: GettAddress) : SearchAddressScreenType(address)

    data class EditPickup(val address: GettAddress) : SearchAddressScreenType(address)

    data class EditStopPoint(val position: Int, val address: GettAddress) : SearchAddressScreenType(address)

    companion object {
        /**
         * This is an extension declared inside the companion, so callers elsewhere must import it
         * from the companion to call it on an instance.
         */
        internal fun SearchAddressScreenType.toAnalyticsName(): String {
            return when(this) {
                is AddDestination -> "add_dest"
                AddPickup -> "add_pickup"
                is AddStopPoint -> "add_stop"
                is EditDestination -> "edit_dest"
                is EditPickup -> "edit_pickup"
                is EditStopPoint -> "edit_stop"
            }
        }
    }
}
