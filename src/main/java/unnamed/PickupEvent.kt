package unnamed

/**
 * A pickup change sent by the search drawers (gett homesearch SearchDrawerViewModel, orderflow's
 * search and deep-link view models). The pickup travels as GeocodeData (Data/Found: a geocode,
 * Resolved: a full address, Empty: none); AddressesFlow.setPickup hands it to the order data.
 */
sealed class PickupEvent {
    data class Update(val pickup: GeocodeData) : PickupEvent()
}
