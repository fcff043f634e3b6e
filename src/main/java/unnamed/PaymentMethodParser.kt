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
            isDefault = json.optBoolean("is_default"),
            additional = json.optJSONObject("additional_data")?.let { Gson().fromJson(it.toString(), AdditionalData2::class.java) },
        )
    } catch (e: JSONException) {
        Logger.logException(e)
        null
    }
}
