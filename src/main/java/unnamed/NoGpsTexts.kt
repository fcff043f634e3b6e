/*
 * Groups the no-location and pickup-error texts, each bound by Gson to a JSON key and given an
 * English default.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Gson builds this through its no-argument constructor, so keys missing from the JSON keep these
 * defaults.
 */
class NoGpsTexts {
    @SerializedName("no_gps_title")
    val noGpsTitle = "We need your location "

    @SerializedName("no_gps_subtitle")
    val noGpsSubtitle = "Select ‘Enable location’ to help us find where you are."

    @SerializedName("no_gps_cta")
    val noGpsCta = "Enable location"

    @SerializedName("no_gps_pickup_field_hint")
    val noGpsPickupFieldHint = "Enter pickup address"

    @SerializedName("pickup_error_title")
    val pickupErrorTitle = "Your current location can't be displayed "

    @SerializedName("pickup_error_subtitle")
    val pickupErrorSubtitle = "Try entering it manually"

    @SerializedName("pickup_field_hint")
    val pickupFieldHint = "Enter pickup address"

}
