package unnamed

/**
 * A destination change sent by the search drawers; GeocodeData.Empty clears the destination.
 * AddressesFlow.setDestination hands it to the order data.
 */
sealed class DestinationEvent {
    data class Update(val destination: GeocodeData) : DestinationEvent()
}
