package unnamed

/**
 * The map's states as the order-flow pickup drawer (PickupAddressDrawerViewModel.mapStateSubject)
 * receives them. No caller in this tree names a kind or sends one yet, so the state has none.
 */
object MapStates {
    sealed class MapState
}
