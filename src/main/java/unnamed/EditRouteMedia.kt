package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the edit-route screen: its title and done button, the add-stop row, the
 * discard-changes dialog and the consecutive-duplicates dialog. Missing texts are empty.
 */
data class EditRouteMedia(
    @SerializedName("title") val title: String = "",
    @SerializedName("done_button_text") val doneButtonText: String = "",
    @SerializedName("add_stop_text") val addStopText: String = "",
    @SerializedName("discard_changes_title") val discardChangesTitle: String = "",
    @SerializedName("discard_changes_subtitle") val discardChangesSubtitle: String = "",
    @SerializedName("discard_changes_positive_button") val discardChangesPositiveButton: String = "",
    @SerializedName("discard_changes_negative_button") val discardChangesNegativeButton: String = "",
    @SerializedName("duplicates_title") val duplicatesTitle: String = "",
    @SerializedName("duplicates_subtitle") val duplicatesSubtitle: String = "",
    @SerializedName("duplicates_button") val duplicatesButton: String = "",
)
