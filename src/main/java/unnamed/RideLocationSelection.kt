/*
 * Models which ride endpoints a user picked: pickup, destination, both, or none, each carrying
 * nullable contacts. The toString overrides give short labels such as Pickup(contact=…) or None in
 * place of the generated data-class text.
 */
package unnamed

import com.veldevia.android.redesign.utils.Contact

sealed class RideLocationSelection {
    data class PickupSelection(val contact: Contact?) : RideLocationSelection() {
        override fun toString(): String = "Pickup(contact=$contact)"
    }

    data class DestinationSelection(val contact: Contact?) : RideLocationSelection() {
        override fun toString(): String = "Destination(contact=$contact)"
    }

    data class PickupAndDestinationSelection(val pickup: Contact?, val destination: Contact?) :
        RideLocationSelection() {
        override fun toString(): String = "PickupAndDestination(pickup=$pickup, destination=$destination)"
    }

    data object NoSelection : RideLocationSelection() {
        override fun toString(): String = "None"
    }
}
