package unnamed

/** A deep link to the delivery category. */
data class DeliveryViewDeepLinkData(override val isAppActive: Boolean) : DeepLinkId(DELIVERY_ID)
