/*
 * Gson-mapped placeholders for two card cases, each defaulting to a freshly built instance.
 */
package unnamed

import com.google.gson.annotations.SerializedName

class CardPlaceholders {
    @SerializedName("no_card") val noCard: AddCreditCardStrings = AddCreditCardStrings()
    @SerializedName("card_not_selected")
    val cardNotSelected: CardNotSelectedPlaceholder = CardNotSelectedPlaceholder()
}
