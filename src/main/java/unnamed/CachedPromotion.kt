package unnamed

/**
 * A promotion row kept for a location, with the country it was fetched in.
 */
data class CachedPromotion(val promotion: PromotionRow.Success, val countryCode: String?)
