package unnamed

/**
 * The pickup points of one group in the mandatory pickup selector, by title, and the index of the
 * point selected when the group is shown.
 */
data class PickupDetails(
    val points: List<String>,
    val defaultPoint: Int,
)
