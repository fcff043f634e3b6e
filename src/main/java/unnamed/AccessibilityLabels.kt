package unnamed

/**
 * The spoken labels and hints of the map's buttons: the locate-me button and the future-order
 * indicator (one future order, or several).
 */
data class AccessibilityLabels(
    val locateMe: String,
    val locateMeHint: String,
    val futureOrderSingle: String,
    val futureOrderSingleHint: String,
    val futureOrderMulti: String,
    val futureOrderMultiHint: String,
)
