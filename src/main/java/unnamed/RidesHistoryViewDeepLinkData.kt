package unnamed

/**
 * A deep link to the rides history: one ride by [rideId] (-1 selects by [past] instead), or the
 * last past / next future ride named by [past].
 */
data class RidesHistoryViewDeepLinkData(
    val rideId: Long?,
    val past: String?,
    override val isAppActive: Boolean
) : DeepLinkId(HISTORY_ID)
