package unnamed

import com.google.gson.annotations.SerializedName

/**
 * Texts of the pop-up that asks a business user to add a company card: its title, the message for a
 * missing or an expired card, the two button texts, and the page the positive button opens.
 * Absent fields read as empty text (BookingState.Confirmation builds it with no arguments).
 */
class AddCompanyCardMedia(
    @SerializedName("title") private val title: String = "",
    @SerializedName("missing_card_message") private val missingCardMessage: String = "",
    @SerializedName("expired_card_message") private val expiredCardMessage: String = "",
    @SerializedName("positive_text") private val positiveText: String = "",
    @SerializedName("negative_text") private val negativeText: String = "",
    @SerializedName("url") private val url: String = "",
) {
    fun title(): String = title
    fun missingCardMessage(): String = missingCardMessage
    fun expiredCardMessage(): String = expiredCardMessage
    fun positiveText(): String = positiveText
    fun negativeText(): String = negativeText
    fun url(): String = url
}
