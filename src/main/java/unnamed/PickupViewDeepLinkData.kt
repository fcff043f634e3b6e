package unnamed

/**
 * A deep link to the pickup screen with a preselected class, account and divisions.
 */
data class PickupViewDeepLinkData(
    val classId: Int,
    val business: String?,
    val classUUID: String?,
    val productIdWithPopup: String?,
    val divisionsId: Array<String>?,
    override val isAppActive: Boolean
) : DeepLinkId(PICKUP_ID)
