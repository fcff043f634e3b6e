package unnamed

/**
 * A group of pickup points in a zone of the mandatory pickup selector. The picker lists
 * [points], which are the titles in [details], in the same order.
 */
data class PickupGroup(
    val details: PickupDetails,
    val name: String,
) {
    val points: List<String>
        get() = details.points
}
