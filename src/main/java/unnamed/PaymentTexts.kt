/*
 * Bundles the payment-screen texts, with separate CVV subtitles for three- and four-digit codes.
 */
package unnamed

class PaymentTexts(
    val securedPaymentText: String,
    val consentToReceiveEmail: String,
    val cvvTitle: String,
    val cvvSubTitle3Digits: String,
    val cvvSubTitle4Digits: String,
    val cvvOkButton: String
)
