/*
 * Holds the display texts for the rider registration name and email screens, read by Gson from one
 * JSON object. Every parameter has a default, so Kotlin also generates a no-argument constructor;
 * Gson can use it, and any absent key then keeps its empty string.
 */
package unnamed

import androidx.compose.runtime.internal.StabilityInferred

import com.google.gson.annotations.SerializedName

@StabilityInferred(parameters = 1)
data class RegistrationMedia(
    @SerializedName("rider.registration.name_screen.title") val nameScreenTitle: String = "",
    @SerializedName("rider.registration.name_screen.subtitle") val nameScreenSubtitle: String = "",
    @SerializedName("rider.registration.name_screen.first_name_title") val nameScreenFirstNameTitle: String = "",
    @SerializedName("rider.registration.name_screen.last_name_title") val nameScreenLastNameTitle: String = "",
    @SerializedName("rider.registration.name_screen.invalid_name_error") val nameScreenError: String = "",
    @SerializedName("rider.registration.name_screen.continue_button") val nameScreenContinueButton: String = "",
    @SerializedName("rider.registration.name_screen.skip_button") val nameScreenSkipButton: String = "",
    @SerializedName("rider.registration.email_screen.title") val emailScreenTitle: String = "",
    @SerializedName("rider.registration.email_screen.subtitle") val emailScreenSubtitle: String = "",
    @SerializedName("rider.registration.email_screen.field_hint") val emailScreenFieldHint: String = "",
    @SerializedName("rider.registration.email_screen.invalid_email_error") val emailScreenError: String = "",
    @SerializedName("rider.registration.email_screen.continue_button") val emailScreenContinueButton: String = "",
    @SerializedName("rider.registration.email_screen.skip_button") val emailScreenSkipButton: String = "",
    @SerializedName("rider.registration.email_screen.skip_bottom_sheet.title") val emailScreenSkipBottomSheetTitle: String = "",
    @SerializedName("rider.registration.email_screen.skip_bottom_sheet.body") val emailScreenSkipBottomSheetBody: String = "",
    @SerializedName("rider.registration.email_screen.skip_bottom_sheet.skip_button") val emailScreenSkipBottomSheetSkipButton: String = "",
    @SerializedName("rider.registration.email_screen.skip_bottom_sheet.add_email_button") val emailScreenSkipBottomSheetAddEmailButton: String = ""
)
