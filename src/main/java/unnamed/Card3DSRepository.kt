package unnamed

import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import io.reactivex.rxjava3.core.Observable

/**
 * The 3-D Secure consent of a saved card before an order is paid with it: asks the server for
 * the card's consent state (success, or a fingerprint / challenge page to open).
 */
class Card3DSRepository(private val apiClient: ApiClient) {

    /**
     * The consent answer for [cardId]; an error answer of the server arrives as the response
     * with its error code set. [userPaymentMethodData] is the payment data the card was picked
     * from; the request itself only needs the card id.
     */
    fun requestConsent(
        cardId: String,
        userPaymentMethodData: UserPaymentMethodData
    ): Observable<CreditCardConsentResponse> {
        Logger.log("requestConsent card $cardId of ${userPaymentMethodData.creditCards.size} cards")
        return apiClient.getCardConsent(cardId).toObservable()
    }
}
