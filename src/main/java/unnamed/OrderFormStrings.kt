/*
 * Holds the order-form text that Gson reads from JSON, matching each key named in @SerializedName
 * to its property.
 */
package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Each property starts as an empty string, so a key missing from the JSON keeps that empty
 * default.
 */
class OrderFormStrings {
    @SerializedName(value = "incomplete_fields_title")
    val incompleteFieldsTitle: String = ""

    @SerializedName(value = "ready_to_order_title")
    val readyToOrderTitle: String = ""

    @SerializedName(value = "optional_field_label")
    val optionalFieldLabel: String = ""

    @SerializedName(value = "pickup_address_details_field_title")
    val pickupAddressDetailsFieldTitle: String = ""

    @SerializedName(value = "destination_address_details_field_title")
    val destinationAddressDetailsFieldTitle: String = ""
}
