package unnamed

/**
 * The account (private or business) the payment selector shows, with the payment options offered
 * on it. The same thing as AccountData.
 */
typealias PaymentSelectionState = AccountData
