package unnamed

import io.reactivex.rxjava3.functions.Function

/**
 * Returns userPriceSelection for PricingState.Data (a pricing response is in) and 0 for every other pricing state.
 */
object PriceResponseMapper : Function<PricingState, Int> {

    override fun apply(priceResponse: PricingState): Int {
        return when (priceResponse) {
            is PricingState.Data -> priceResponse.userPriceSelection
            else -> 0
        }
    }


}
