package unnamed

import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import com.veldevia.android.redesign.model.streamdataholders.outstandingbalance.PayDebtResponseBody
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import io.reactivex.rxjava3.core.Single

/**
 * Reads the server-side state of the 3-D Secure flows the order-state interactor follows: a card
 * consent, a card being added, a debt payment and an order being created. Each call asks the
 * server once; the interactor polls by calling again.
 */
class LocationRepository2(
    private val apiClient: ApiClient,
) {

    /**
     * The consent state of the card. The state is kept per card, so the user's payment data does
     * not change the request.
     */
    fun getCardConsentState(cardId: String, paymentState: UserPaymentMethodData): Single<CreditCardConsentResponse> {
        Logger.log("getCardConsentState cardId=$cardId")
        return apiClient.getCardConsentOnError(cardId)
    }

    /** The state of a card being saved, for the signed-in phone. */
    fun getAddCardState(requestId: String): Single<SaveCreditCardResponse> =
        apiClient.saveCreditCardRequest(ApplicationSettings.getInstance().userPhone.orEmpty(), requestId)

    fun getPayDebtState(requestId: String): Single<PayDebtResponseBody> =
        apiClient.payDebtAsync(requestId)

    fun getCreateOrderState(requestId: String): Single<CreateOrderResponse> =
        apiClient.getCreateOrderState(requestId)
}
