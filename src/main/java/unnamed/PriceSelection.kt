package unnamed

/**
 * The user's choice on the price breakdown: fixed price or meter, and the estimate of the chosen
 * option (null when the breakdown has no such option).
 */
data class PriceSelection(
    val isFixed: Boolean,
    val params: PricingEstimate?,
) {
    /** The estimate of the chosen option; the same value as [params]. */
    val pricingEstimate: PricingEstimate?
        get() = params
}
