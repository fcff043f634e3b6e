package unnamed

import com.google.gson.annotations.SerializedName

/**
 * A class's pricing response (Gson model): its price options, the sub-fleets that serve it, and
 * whether the price is metered and the price-communication texts are on. PricingState.Data holds it
 * as pricingResponse.
 */
data class CarClassPriceInfo(
    @SerializedName("price_options") val priceOptions: List<PricingEstimate> = emptyList(),
    @SerializedName("fleets") val fleets: List<SubfleetItem> = emptyList(),
    @SerializedName("is_meter_pricing") val isMeterPricing: Boolean = false,
    @SerializedName("price_communication_enabled") private val communicationEnabled: Boolean = false,
) {
    fun isCommunicationEnabled(): Boolean = communicationEnabled

    /** The first fixed-price option, or null when every option is metered. */
    val fixEstimate: PricingEstimate?
        get() = priceOptions.firstOrNull { it.isFixed }

    /** The first metered option, or null when every option has a fixed price. */
    val meterEstimate: PricingEstimate?
        get() = priceOptions.firstOrNull { !it.isFixed }

    val hasFixedPrice: Boolean
        get() = fixEstimate != null

    /** The option of user selection 1 (PricingState.selectPriceOption): the first opt-out option. */
    val startingPriceOption: PricingEstimate?
        get() = priceOptions.firstOrNull { !it.isOptIn }

    /** The option of user selection 2: the first opt-in option. */
    val basePriceOption: PricingEstimate?
        get() = priceOptions.firstOrNull { it.isOptIn }
}
