package unnamed

/**
 * The texts of the order-flow pickup drawer (PickupAddressDrawerView): its title, the
 * "searching" text of its suggestion rows and the confirm button's text, with the search queries
 * (current, pending, previous) the drawer's view model keeps.
 */
data class PickupDrawerEvent(
    val title: String = "",
    val searchingText: String = "",
    val confirmButtonText: String = "",
    val currentQuery: String = "",
    val pendingQuery: String = "",
    val previousQuery: String = "",
)
