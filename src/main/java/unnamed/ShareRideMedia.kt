package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of ride sharing, kept in the user settings: the share title of a private ride and
 * of any other ride, the tracking-link bases the ride's tracking url is appended to, the share
 * subject, and the texts of the chooser shown when there is no link to send.
 */
class ShareRideMedia(
    @SerializedName("title_for_ride") val titleForRide: String = "",
    @SerializedName("title_for_other") val titleForOther: String = "",
    @SerializedName("url_base_for_ride") val urlBaseForRide: String = "",
    @SerializedName("url_base_for_other") val urlBaseForOther: String = "",
    @SerializedName("share_subject") val shareSubject: String = "",
    @SerializedName("share_dialog_title") val shareDialogTitle: String = "",
    @SerializedName("share_dialog_text") val shareDialogText: String = "",
    @SerializedName("share_dialog_subtitle") val shareDialogSubtitle: String = "",
)
