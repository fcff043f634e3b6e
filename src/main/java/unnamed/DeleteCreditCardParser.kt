package unnamed

import com.veldevia.android.redesign.model.response.DeleteCreditCardResponse
import org.json.JSONObject

/**
 * Parser of the delete-card answer. A successful delete carries no payload; the error body gives
 * the server's error text and, when the card still has debts, the outstanding balance.
 */
class DeleteCreditCardParser : JsonResponseParser4() {

    override fun parse(json: JSONObject): DeleteCreditCardResponse = DeleteCreditCardResponse()

    override fun parseEmpty(json: JSONObject): Any =
        DeleteCreditCardResponse().apply {
            errorMsg = getString(json, "error")
            errorMessage = errorMsg
            if (json.has("rc") && !json.isNull("rc")) {
                errorCode = json.getInt("rc")
            }
            if (json.has("outstanding_balance")) {
                ob = OutstandingBalanceParser().parse(json)
            }
        }
}
