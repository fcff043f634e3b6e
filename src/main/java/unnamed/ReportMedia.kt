package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the report-a-safety-issue screen (the user settings' safetyReport): the app bar
 * title, the header note and link line, the field hint and its error, the submit button, the
 * discard dialog (shown on back with text typed), the info dialog after a report was accepted and
 * the dialog after the server refused it.
 */
data class ReportMedia(
    @SerializedName("title") val title: String = "",
    @SerializedName("note") val note: String = "",
    @SerializedName("link") val link: String = "",
    @SerializedName("hint") val hint: String = "",
    @SerializedName("error_message") val errorMessage: String = "",
    @SerializedName("cta_text") val ctaText: String = "",
    @SerializedName("discard_title") val discardTitle: String = "",
    @SerializedName("discard_subtitle") val discardSubtitle: String = "",
    @SerializedName("discard_positive") val discardPositive: String = "",
    @SerializedName("discard_negative") val discardNegative: String = "",
    @SerializedName("info_title") val infoTitle: String = "",
    @SerializedName("info_subtitle") val infoSubtitle: String = "",
    @SerializedName("info_positive") val infoPositive: String = "",
    @SerializedName("media_dialog_title") val mediaDialogTitle: String = "",
    @SerializedName("media_dialog_subtitle") val mediaDialogSubtitle: String = "",
    @SerializedName("media_dialog_positive") val mediaDialogPositive: String = "",
)
