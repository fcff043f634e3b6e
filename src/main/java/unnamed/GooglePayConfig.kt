/*
 * Holds the settings for a Google Pay request, with defaults for every field. The empty-string
 * defaults stay empty until a caller fills them, usually through the data class's copy().
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
data class GooglePayConfig(
    val gateway: String = "bridgerpay",
    val gatewayMerchantId: String = "",
    val countryCode: String = "",
    val currencyCode: String = "",
    val merchantName: String = "Ridewell",
    val googleMerchantId: String = "",
    val totalPrice: String = "1.00",
    val totalPriceStatus: String = "FINAL",
    val totalPriceLabel: String = "",
    val displayItems: List<GooglePayDisplayItemConfig> = emptyList(),
    val environment: Int = 3,
    val allowedCardNetworks: List<String> = emptyList(),
)
