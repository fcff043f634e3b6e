package unnamed

/**
 * Returns userPriceSelection for PricingSelected and 0 for every other pricing state.
 */
object PriceResponseMapper : StrongFunction1<PricingState, Int> {

    override fun apply(priceResponse: PricingState): Int {
        return when (priceResponse) {
            is PricingState.PricingSelected -> priceResponse.userPriceSelection
            else -> 0
        }
    }


}
