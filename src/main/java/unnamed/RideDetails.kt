package unnamed

/** The details list of a future or past ride (order-flow FutureOrPastRideListOfDetailsAdapter). */
object RideDetails {
    /**
     * One row: its title and its value, each as text or as a string resource (the resource wins
     * when both are set).
     */
    data class RideDetailItem(
        val title: String? = null,
        val titleResId: Int? = null,
        val value: String? = null,
        val valueResId: Int? = null,
    )
}
