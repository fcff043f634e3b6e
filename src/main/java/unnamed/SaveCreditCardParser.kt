package unnamed

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.redesign.ui.creditcard.model.savecard.SaveCreditCardResponse
import org.json.JSONObject

/**
 * Parses the save-credit-card response and its state messages: code and message, the request id
 * with its 3-D Secure state (status, redirection URL, real-time channel), the added card's id, the
 * user's cards and the outstanding balance.
 */
class SaveCreditCardParser : JsonResponseParser<SaveCreditCardResponse>() {

    private val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    override fun parse(json: JSONObject): SaveCreditCardResponse {
        val response = SaveCreditCardResponse()
        response.setRc(getIntOrZero(json, "rc"))
        response.setErrorMsg(getString(json, "error"))
        response.setRequestId(getString(json, "request_id"))
        response.setStatus(getString(json, "status"))
        response.setRedirectionUrl(getString(json, "redirection_url"))
        response.setPubnubChannel(getString(json, "pubnub_channel"))
        response.setAddedCardId(getString(json, "added_card_id"))
        json.optJSONArray("credit_cards")?.let { cards ->
            val type = object : TypeToken<List<CreditCard>>() {}.type
            response.setCreditCards(gson.fromJson<List<CreditCard>>(cards.toString(), type))
        }
        if (json.has("outstanding_balance")) {
            // The balance parser reads the whole response object, as for the pay-debt response.
            response.setOutstandingBalance(OutstandingBalanceParser().parse(json))
        }
        return response
    }

    override fun parseEmpty(json: JSONObject): Any = parse(json)
}
