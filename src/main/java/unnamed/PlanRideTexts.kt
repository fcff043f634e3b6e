/*
 * Maps a JSON block of plan-ride screen texts onto Kotlin fields through Gson @SerializedName
 * keys, with English defaults in every String field except two nullable ones. Each class here can
 * be built with no arguments, so Gson uses that constructor: keys missing from the JSON keep their
 * defaults, and keys that are present overwrite them. Nested classes carry the texts for the
 * unsupported pre-book popup, the pre-book screen and the address-details screen.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class PlanRideTexts {
    @SerializedName("default_title")
    val defaultTitle: String = "Plan ride"
    @SerializedName("future_order_button_title")
    val futureOrderButtonTitle: String = "Pre-book"
    @SerializedName("order_for_someone_else_button_title")
    val orderForSomeoneElseButtonTitle: String = "Order for someone else"
    @SerializedName("next_button")
    val nextButtonText: String = "Next"
    @SerializedName("no_destination_text")
    val noDestinationText: String = "No destination entered"
    @SerializedName("future_order_with_flight_tracking_button_title")
    val futureOrderWithFlightTrackingButtonTitle: String = "Pre-book with flight tracking"
    @SerializedName("future_order_is_not_supported_error")
    val futureOrderNotSupportedError: PlanRideNotSupportedFOPopupText = PlanRideNotSupportedFOPopupText()
    @SerializedName("future_order_screen")
    val futureOrderScreen: FutureOrderScreenDisclaimer = FutureOrderScreenDisclaimer()
    @SerializedName("additional_address_details_screen")
    val additionalAddressDetailsScreen: AdditionalAddressDetailsScreen = AdditionalAddressDetailsScreen()

    data class PlanRideNotSupportedFOPopupText(
        @SerializedName("title")
        val noSupportedClassTitle: String = "Not supported",
        @SerializedName("body")
        val noSupportedClassMessage: String = "FO is currently not available in your area",
        @SerializedName("ok_button")
        val noSupportedClassOkButton: String = "Ok"
    )

    data class FutureOrderScreenDisclaimer(
        @SerializedName("legal_disclaimer_subtitle")
        val legalDisclaimerSubtitle: String = "Varies by class.",
        @SerializedName("subtitle")
        val subtitle: String = "%{min_prebook_time} minutes in advance, varies by class",
        @SerializedName("error_invalid_scheduled_time")
        val invalidScheduledTimeErrorMessage: String = "Future ride can be ordered at least %{min_prebook_time} minutes in advance.",
        @SerializedName("pickup_date")
        val pickupDate: String? = null,
        @SerializedName("time_zone")
        val timeZone: String? = null,
    )

    data class AdditionalAddressDetailsScreen(
        @SerializedName("pickup_default_subtitle")
        val pickupFallbackSubtitle: String = "Pickup: Please add house/apartment number or office floor number",
        @SerializedName("destination_default_subtitle")
        val destinationFallbackSubtitle: String = "Drop-off: Please add house/apartment number or office floor number"
    )
}
