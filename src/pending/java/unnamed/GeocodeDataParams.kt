package unnamed

/**
 * The order's pickup and destination slots as the choose-contact screen reads them (to find the
 * contact already attached to the address the screen is for).
 */
data class GeocodeDataParams(
    val pickup: GeocodeData,
    val destination: GeocodeData,
)
