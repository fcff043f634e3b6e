package unnamed

/**
 * Division category names the server uses. Compared ignoring case.
 */
object CategoryConstants {

    /** Category of product deliveries, which take pickup and drop-off contacts. */
    const val SPECIAL_CATEGORY = DeliveryConstants.SPECIAL_CATEGORY
}
