package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the contact details dialog, kept in the user settings: the dialog's title for the
 * pickup contact, the destination contact and the person a ride is ordered for (the ride drawer's
 * route rows open it; the pickup title also labels the pickup contact for accessibility).
 */
class ContactDetailsDialogMedia(
    @SerializedName("pickup_phone") val pickupPhone: String = "",
    @SerializedName("destination_phone") val destinationPhone: String = "",
    @SerializedName("order_for_someone_else_phone") val orderForSomeoneElsePhone: String = "",
)
