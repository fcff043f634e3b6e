package unnamed

/**
 * Classifies the order statuses the server sends. Statuses compare ignoring case.
 */
object OrderStatusChecker {

    private val KNOWN_STATUSES = listOf(
        "Pending", "Request", "Routing", "FleetRouting", "CareReq", "FleetCareReq",
        "Confirmed", "Arriving", "Waiting", "Driving", "DriverRate",
        "Completed", "Cancelled", "Rejected", "Delayed", "Unknown"
    )

    /** Statuses after which the order changes no more. */
    private val FINAL_STATUSES = listOf("Completed", "Cancelled", "Rejected")

    /** Statuses of orders that are not going on: the final ones, and delayed or unknown orders. */
    private val INACTIVE_STATUSES = FINAL_STATUSES + listOf("Delayed", "Unknown")

    private val CUSTOMER_CARE_STATUSES = listOf("CareReq", "FleetCareReq")

    private fun List<String>.holds(status: String?): Boolean =
        status != null && any { it.equals(status, ignoreCase = true) }

    @JvmStatic
    fun isValidStatus(status: String?): Boolean = KNOWN_STATUSES.holds(status)

    @JvmStatic
    fun isFinalStatus(status: String?): Boolean = FINAL_STATUSES.holds(status)

    /**
     * @return true for a known status of an order still going on
     */
    @JvmStatic
    fun isActiveStatus(status: String?): Boolean = isValidStatus(status) && !INACTIVE_STATUSES.holds(status)

    @JvmStatic
    fun isCustomerCareStatus(status: String?): Boolean = CUSTOMER_CARE_STATUSES.holds(status)

    /**
     * A known status the ride flow has no screen for yet counts as a future order while it is
     * still going on.
     */
    @JvmStatic
    fun isFuture(status: String?): Boolean = isActiveStatus(status)
}
