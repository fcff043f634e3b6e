package unnamed

/** The texts of the legacy add-card form: its secure and marketing notes and the CVV help. */
class CardTexts(
    val secureText: String,
    val marketingText: String,
    val title: String,
    val subtitleCvv: String,
    val subtitle4Digits: String,
    val okButtonText: String,
)
