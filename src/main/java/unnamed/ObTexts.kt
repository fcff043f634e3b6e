package unnamed

/**
 * Texts of the outstanding-balance screen, parsed by Gson from the settings media (field names are
 * the JSON keys). An instance built without parsing holds empty texts.
 */
class ObTexts {
    var noticeText: String = ""
    var placeholderText: String = ""
    var defaultDestination: String = ""
    var expiredCardText: String = ""
    var addCardButtonText: String = ""
    var changeCardButtonText: String = ""
    var addCardRowTitle: String = ""
    var payFailedTitle: String = ""
    var payFailedBody: String = ""
    var payFailedButtonText: String = ""
    var cardsPopupTitle: String = ""
    var cardsPopupMessage: String = ""

    // The texts the outstanding-balance screen (ob/OutstandingBalanceActivityViewModel) also
    // reads; same bean, JSON keys = field names, "" until the server sends them.
    var title: String = ""
    var totalTitle: String = ""
    var payButtonText: String = ""
    var payButtonLoadingText: String = ""
    var paySuccessText: String = ""
    var vipButtonText: String = ""
    var privateDebtButtonText: String = ""
    var returnButtonText: String = ""
    var addCardActionText: String = ""
    var changeCardActionText: String = ""
    var expiredCardTitle: String = ""
    var expiredAddCardBody: String = ""
    var expiredChangeCardBody: String = ""
}
