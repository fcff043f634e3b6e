package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of Google Pay, kept in the user settings: [title] names the Google Pay row of the
 * payment settings screen (empty when the server sends none).
 */
class GooglePayMedia(
    @SerializedName("title") val title: String = "",
)
