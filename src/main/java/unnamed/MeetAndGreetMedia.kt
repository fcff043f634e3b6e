package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Server texts of meet and greet: the user settings keep them, and the category media gives the
 * text a class row shows for a future order with meet and greet on. The ride drawer's fleet
 * pickup-instructions card reads its title, the link text found in the instructions, the message
 * shown when the instructions are copied and the close button of its pop-up.
 */
class MeetAndGreetMedia(
    @SerializedName("text") private val text: String = "",
    @SerializedName("title") val title: String = "",
    @SerializedName("link_text") val linkText: String = "",
    @SerializedName("copied_message") val copiedMessage: String = "",
    @SerializedName("close_button_text") val closeButtonText: String = "",
) {
    fun text(): String = text

    // Titles of another version's media, for one class and for several; nothing in this tree's media carries them.
    val titleSingle: String = ""
    val titleDefault: String = ""
}
