package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of the news feed, kept in the user settings ("braze_newsfeed_media"): the title and
 * description of its error state and of its empty state (NewsFeedFragment). A missing text is "".
 */
class BrazeNewsfeedMedia(
    @SerializedName("error_title") private val errorTitle: String = "",
    @SerializedName("error_description") private val errorDescription: String = "",
    @SerializedName("empty_title") private val emptyTitle: String = "",
    @SerializedName("empty_description") private val emptyDescription: String = "",
) {
    fun errorTitle(): String = errorTitle

    fun errorDescription(): String = errorDescription

    fun emptyTitle(): String = emptyTitle

    fun emptyDescription(): String = emptyDescription
}
