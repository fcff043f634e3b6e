package unnamed

import com.google.gson.Gson
import com.veldevia.android.redesign.model.PaymentMethodType
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads one entry of a "user_payment_methods" array.
 */
class PaymentMethodParser : JsonFieldReader() {

    /**
     * An entry that can't be read gives null, so the caller can skip it and keep the others.
     */
    fun parseOrNull(json: JSONObject): PaymentMethod? = try {
        PaymentMethod(
            methodType = PaymentMethodType.fromValue(getString(json, "type")),
            typeCode = getString(json, "system_name"),
            // the method's stored cards: the user's cards are rebuilt from these methods (PaymentManager)
            additional = Gson().fromJson(json.optJSONObject("additional_data")?.toString(), AdditionalData2::class.java),
        )
    } catch (e: JSONException) {
        Logger.logException(e)
        null
    }
}
