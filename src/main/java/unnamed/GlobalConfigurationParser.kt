package unnamed

import com.google.gson.Gson
import org.json.JSONObject

/**
 * Reads the global user configuration answer into [PaymentMethodsListResponse] by its
 * @SerializedName keys. It uses a Gson of its own, without the API client's type adapters, so
 * GlobalConfigurationTypeAdapter does not call itself. A body without "users" gives an empty
 * configuration.
 */
class GlobalConfigurationParser {

    private val gson = Gson()

    fun parse(json: JSONObject): PaymentMethodsListResponse =
        gson.fromJson(json.toString(), PaymentMethodsListResponse::class.java)
            ?.takeIf { hasUsers(it) } ?: PaymentMethodsListResponse()

    // Gson leaves a missing list null even though the Kotlin type says otherwise.
    @Suppress("SENSELESS_COMPARISON")
    private fun hasUsers(response: PaymentMethodsListResponse): Boolean = response.users != null
}
