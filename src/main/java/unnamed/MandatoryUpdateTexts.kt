package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The texts of the update dialogs as the server sends them with the user settings: the
 * mandatory update (title, message, button) and the optional one (title, message, update and
 * later buttons). A missing text is null and the dialog uses its bundled string.
 */
class MandatoryUpdateTexts(
    @SerializedName("mandatory_title") var mandatoryTitle: String? = null,
    @SerializedName("mandatory_message") var mandatoryMessage: String? = null,
    @SerializedName("mandatory_button_text") var mandatoryButtonText: String? = null,
    @SerializedName("optional_title") var optionalTitle: String? = null,
    @SerializedName("optional_message") var optionalMessage: String? = null,
    @SerializedName("optional_update_button_text") var optionalUpdateButtonText: String? = null,
    @SerializedName("optional_later_button_text") var optionalLaterButtonText: String? = null,
) {
    override fun equals(other: Any?): Boolean =
        this === other || other is MandatoryUpdateTexts &&
                mandatoryTitle == other.mandatoryTitle &&
                mandatoryMessage == other.mandatoryMessage &&
                mandatoryButtonText == other.mandatoryButtonText &&
                optionalTitle == other.optionalTitle &&
                optionalMessage == other.optionalMessage &&
                optionalUpdateButtonText == other.optionalUpdateButtonText &&
                optionalLaterButtonText == other.optionalLaterButtonText

    override fun hashCode(): Int = listOf(
        mandatoryTitle, mandatoryMessage, mandatoryButtonText,
        optionalTitle, optionalMessage, optionalUpdateButtonText, optionalLaterButtonText
    ).hashCode()
}
