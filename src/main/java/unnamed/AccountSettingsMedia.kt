package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the account section of the settings screen: its [title], and the account
 * settings screen's [description] (under the list), [headerTitle] (over the item, also the title of
 * the page it opens), [itemText] (the account item) and the [url] of that page.
 */
data class AccountSettingsMedia(
    @SerializedName("title") val title: String = "",
    @SerializedName("description") val description: String = "",
    @SerializedName("header_title") val headerTitle: String = "",
    @SerializedName("item_text") val itemText: String = "",
    @SerializedName("url") val url: String = "",
)
