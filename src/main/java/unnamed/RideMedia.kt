package unnamed

/**
 * The ride drawer's server texts: the payment row's labels and details and the split-fare status
 * texts. Empty until a session answer carries them (this tree's session answer has none).
 */
class RideMedia(val texts: Texts = Texts()) {

    class Texts(
        val cardLabel: String = "",
        val secondaryLabel: String = "",
        val paymentDetails: String = "",
        val defaultPaymentDetails: String = "",
        val divisionPaymentDetails: String = "",
        val businessPaymentName: String = "",
        val cashPaymentName: String = "",
        val defaultPaymentName: String = "",
        val splitInactiveText: String = "",
        val splitNoInvitationsText: String = "",
        val splitAcceptedText: String = "",
        val splitPendingText: String = "",
        val splitFailedText: String = ""
    )
}
