/*
 * Holds the texts for the add-card and switch-to-card payment prompts, which Gson fills from the
 * keys named in each SerializedName. Gson builds the object through its no-argument constructor
 * and then overwrites only the fields it finds in the input. Any key missing from the JSON
 * therefore keeps the English default written here.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class CardPaymentStrings {

    @SerializedName("add_card_title")
    val addCardTitle: String = "Almost done!"

    @SerializedName("close_button")
    val closeButton: String = "Close"

    @SerializedName("add_card_button")
    val addCardButton: String = "Add card"

    @SerializedName("expired_subtitle")
    val expiredSubtitle: String = "Card expired"

    @SerializedName("add_card_future_order_subtitle")
    val addCardFutureOrderSubtitle: String = "Add a payment card to book your order. Future orders can only be paid by card."

    @SerializedName("add_card_fixed_price_subtitle")
    val addCardFixedPriceSubtitle: String = "Add a payment card to book your order. Fixed price orders can only be paid by card."

    /**
     * %{class_name} is a placeholder left in the text for the caller to substitute, since nothing
     * in this class replaces it.
     */
    @SerializedName("add_card_class_payment_method_subtitle")
    val addCardClassPaymentMethodSubtitle: String = "Add a payment card to book your order. %{class_name} orders can only be paid by card."

    @SerializedName("add_card_no_grace_subtitle")
    private val addCardNoGraceSubtitle: String = "Add a payment card to book your order. You have to pay by card as you’ve reached your free cancellation limit."

    @SerializedName("switch_to_card_title")
    val switchToCardTitle: String = "You need a card to order"

    @SerializedName("switch_to_card_button")
    val switchToCardButton: String = "Switch to card"

    @SerializedName("switch_to_card_future_order_subtitle")
    val switchToCardFutureOrderSubtitle: String = "Future orders can only be paid by card."

    @SerializedName("switch_to_card_fixed_price_subtitle")
    val switchToCardFixedPriceSubtitle: String = "Fixed price orders can only be paid by card."

    /**
     * Uses the same %{class_name} placeholder as the add-card variant, but without the leading
     * "Add a payment card" sentence.
     */
    @SerializedName("switch_to_card_class_payment_method_subtitle")
    val switchToCardClassPaymentMethodSubtitle: String = "%{class_name} orders can only be paid by card."

    @SerializedName("switch_to_card_no_grace_subtitle")
    private val switchToCardNoGraceSubtitle: String = "You have to pay by card as you’ve reached your free cancellation limit."

    /**
     * Unlike the fields above, these three have no English fallback, so their text comes only from
     * the JSON.
     */
    @SerializedName("add_card_for_ecc_company_subtitle")
    val addCardForEccCompanySubtitle: String = ""

    @SerializedName("add_card_ofse_subtitle")
    val addCardOfseSubtitle: String = ""

    @SerializedName("switch_to_card_ofse_subtitle")
    val switchToCardOfseSubtitle: String = ""
}
