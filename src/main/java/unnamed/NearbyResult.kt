package unnamed

/**
 * The drivers around a point (or of a ride) as the nearby-taxi calls return them; a failed call
 * gives NearbyEmpty.
 */
sealed class NearbyResult {
    data class NearbySuccess(val result: DriverSearchResult) : NearbyResult()

    data object NearbyEmpty : NearbyResult()
}
