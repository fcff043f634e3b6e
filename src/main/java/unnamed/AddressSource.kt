package unnamed

/**
 * What changed an order's address or scheduled time, so that the receiving flow can tell user
 * edits from automatic ones: for each part of the route the ways it can be set.
 */
sealed class AddressSource {
    sealed class Pickup : AddressSource() {
        /** Picked from the search screen. */
        data object Search : Pickup()
        /** Taken from a contact the order is attached to. */
        data object ContactAttached : Pickup()
    }

    sealed class Destination : AddressSource() {
        data object Search : Destination()
        data object ContactSelected : Destination()
    }

    sealed class Stops : AddressSource() {
        data object Search : Stops()
    }

    /** The scheduled time of the order: set, or cleared back to "now". */
    sealed class Origin : AddressSource() {
        data object Set : Origin()
        data object Cleared : Origin()
    }

    /** A change the app made by itself. */
    sealed class Change : AddressSource() {
        /** The pickup moved because the rider roamed to another place. */
        data object Roaming : Change()
    }
}
