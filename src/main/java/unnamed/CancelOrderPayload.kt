package unnamed

import com.google.gson.annotations.SerializedName

/**
 * The server's answer about cancelling an order: the pop-up title and message to show, and
 * whether the rider has to add a card (the last grace cancellation was used without one).
 */
data class CancelOrderPayload(
    @SerializedName("title")
    val title: Title? = null,

    @SerializedName("message")
    val message: String? = null,

    @SerializedName("last_grace_no_card")
    val isShowAddCardButton: Boolean = false,
) : ApiError() {
    /**
     * Whether the rider has to read the server's answer (a title or message about the cancellation,
     * such as its fee) before the screen closes.
     */
    fun needsReview(): Boolean = !title?.text.isNullOrEmpty() || !message.isNullOrEmpty()

    data class Title(
        @SerializedName("text")
        val text: String? = null,
    )
}
