/*
 * Holds the ride-request screen's texts and nested media groups as fields that Gson fills. The
 * class has no constructor parameters, so Gson builds it through the default constructor and then
 * sets fields by reflection. A field whose key is absent keeps its initializer value.
 */
package com.veldevia.android.redesign.model.category

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.annotations.SerializedName
import unnamed.NoGpsTexts
import unnamed.PickupTooltipMedia
import unnamed.PromotionRowMedia

@StabilityInferred(parameters = 0)
class RideRequestScreenMedia {
    /**
     * Nested objects default to their own no-argument instances, so a missing key gives an empty
     * group rather than null.
     */
    @SerializedName("promotion_row")
    private val promotionRow: PromotionRowMedia = PromotionRowMedia()

    @SerializedName("search_hint")
    private val searchHint: String = ""

    @SerializedName("service_picker")
    private val servicePicker: String = ""

    @SerializedName("taxi_icon")
    val taxiIcon: String = ""

    @SerializedName("no_gps_destination_button")
    val noGpsDestinationButton: String = ""

    @SerializedName("no_gps_enable_location_button")
    val noGpsEnableLocationButton: String = ""

    @SerializedName("no_gps_title")
    val noGpsTitle: String = ""

    @SerializedName("pickup_tooltip")
    val pickupTooltip: PickupTooltipMedia = PickupTooltipMedia()

    @SerializedName("where_to_accessibility")
    private val whereToAccessibility: String = ""

    @SerializedName("where_to_accessibility_hint")
    private val whereToAccessibilityHint: String = ""

    @SerializedName("destination_suggestion_label")
    private val destinationSuggestionLabel: String = ""

    @SerializedName("connect_with_code")
    val connectWithCode: ConnectWithCodeMedia = ConnectWithCodeMedia()

    @SerializedName("location_error")
    val locationError: NoGpsTexts = NoGpsTexts()
}
