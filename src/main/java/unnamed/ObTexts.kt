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
}
