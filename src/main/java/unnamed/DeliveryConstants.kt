package unnamed

/**
 * Category and service type names the server uses for deliveries. Compared ignoring case.
 */
object DeliveryConstants {

    /** Category of a delivery ride or car class. */
    const val DELIVERY = "delivery"

    /** The same category, as the redesign reads it. */
    const val deliveryCategory = DELIVERY

    /** Category of product deliveries, which take pickup and drop-off contacts. */
    const val SPECIAL_CATEGORY = "product"

    /** Service type of a delivery order. */
    const val DELIVERY_TYPE = "delivery"

    /** Service type of an order that returns a delivered item. */
    const val RETURN_TYPE = "return"
}
