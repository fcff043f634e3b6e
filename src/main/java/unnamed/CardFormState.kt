/*
 * A mutable holder for card entry form values, the selected card, the save flag, an error message
 * and display resources.
 */
package unnamed

class CardFormState {
    /**
     * Reading any of the four lateinit fields before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var cardNumber: String
    lateinit var expirationMonth: String
    lateinit var expirationYear: String
    lateinit var cvv: String
    var nickname: String? = null
    var selectedCard: ClientMetadata? = null
    var isSaved: Boolean = false
    var errorMessage: String? = null
    var cardImageRes: Int? = null
    var cardLabelRes: Int? = null
    var cardholderName: String? = null
}
