package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of meet and greet: the user settings keep them, and the category media gives the
 * text a class row shows for a future order with meet and greet on.
 */
class MeetAndGreetMedia(
    @SerializedName("text") private val text: String = "",
) {
    fun text(): String = text
}
