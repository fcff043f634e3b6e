package unnamed

import com.google.gson.annotations.SerializedName

/** The credit card part of a payment method's additional data: its stored cards. */
class CreditCards(
    @SerializedName("cards") val cards: List<CardDetails>? = null,
) {
    override fun toString(): String = "CreditCards(cards=$cards)"
}
