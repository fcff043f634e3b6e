package unnamed

/**
 * Matches a typed card number to its brand and its state, as [AddCreditCardManager] does:
 * 0 invalid, 1 incomplete, 2 valid.
 */
class CardValidator {
    private val manager = AddCreditCardManager()

    fun match(number: String): Pair<CardType, Int>? {
        val params = manager.validateCardNumber(number)
        return Pair(CardType(params.card), params.validation)
    }
}
