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
    data class Title(
        @SerializedName("text")
        val text: String? = null,
    )
}
