package unnamed

/**
 * The tokens the legacy add-card use case collects before it saves the card: the PaymentsOS token
 * and its details (the encrypted CVV), the prepare step's request id and the card data.
 */
class SavedTokens {
    class Token {
        var value: String? = null
    }

    val paymentsOsToken = Token()
    var tokenDetails: String? = null
    var prepareId: String? = null
    var cardData: PaymentGateway? = null
}
