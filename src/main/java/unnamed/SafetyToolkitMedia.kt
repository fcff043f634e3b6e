package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the safety toolkit: its title and rows (share tracking link, report an issue, contact police), the share message (with %{...} placeholders), the emergency-call dialog and push, the report-blocked dialog and the promotional pop-up (icon URL, title, description, button).
 */
data class SafetyToolkitMedia(
    @SerializedName("title") val title: String = "",
    @SerializedName("share_tracking_link_title") val shareTrackingLinkTitle: String = "",
    @SerializedName("share_tracking_link_message") val shareTrackingLinkMessage: String = "",
    @SerializedName("report_issue_title") val reportIssueTitle: String = "",
    @SerializedName("contact_police_title") val contactPoliceTitle: String = "",
    @SerializedName("emergency_call_title") val emergencyCallTitle: String = "",
    @SerializedName("emergency_call_message") val emergencyCallMessage: String = "",
    @SerializedName("emergency_call_button") val emergencyCallButton: String = "",
    @SerializedName("emergency_call_cancel_button") val emergencyCallCancelButton: String = "",
    @SerializedName("emergency_push_body") val emergencyPushBody: String = "",
    @SerializedName("emergency_push_message") val emergencyPushMessage: String = "",
    @SerializedName("report_blocked_title") val reportBlockedTitle: String = "",
    @SerializedName("report_blocked_message") val reportBlockedMessage: String = "",
    @SerializedName("report_blocked_button") val reportBlockedButton: String = "",
    @SerializedName("popup_icon") val popupIcon: String = "",
    @SerializedName("popup_title") val popupTitle: String = "",
    @SerializedName("popup_description") val popupDescription: String = "",
    @SerializedName("popup_button_text") val popupButtonText: String = "",
)
