package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the account section of the settings screen (its title).
 */
data class AccountSettingsMedia(
    @SerializedName("title") val title: String = "",
)
