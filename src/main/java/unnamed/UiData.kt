package unnamed

/**
 * Bundles a list of subfleet items with one ellipsize flag.
 */
data class UiData(
    val fleets: List<SubfleetItem>,
    val isEllipsize: Boolean
)
