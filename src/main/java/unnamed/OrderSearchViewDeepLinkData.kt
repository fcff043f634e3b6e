package unnamed

/** A deep link to the order search screen. */
data class OrderSearchViewDeepLinkData(override val isAppActive: Boolean) : DeepLinkId(SEARCH_ID)
