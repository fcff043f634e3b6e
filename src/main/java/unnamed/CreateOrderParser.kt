package unnamed

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.ErrorDialogContent
import com.veldevia.android.legacy.model.OrderForSomeoneElseResponse
import com.veldevia.android.legacy.model.RadarSettings
import com.veldevia.android.redesign.model.riderequest.CodeInfo
import com.veldevia.android.redesign.model.riderequest.PreauthorizationRide
import org.json.JSONObject

/**
 * Parses the create-order response (and the order-request state messages of the same shape):
 * the order id, the request id with its 3-D Secure / Google Pay state (status, redirection URL,
 * real-time channel, preauthorization ride), and the nested radar, code, dialog and
 * order-for-someone-else objects. parseError reads the error response: code, message, reject type,
 * outstanding balance and the error dialog.
 */
class CreateOrderParser : JsonResponseParser<CreateOrderResponse>() {

    private val gson: Gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .create()

    override fun parse(json: JSONObject): CreateOrderResponse {
        val response = CreateOrderResponse()
        response.setOrderId(getLongOrZero(json, "id"))
        response.setStatus(getString(json, "status"))
        response.setRedirectionUrl(getString(json, "redirection_url"))
        response.setRequestId(getString(json, "request_id"))
        response.setPubnubChannel(getString(json, "pubnub_channel"))
        response.setCcEmail(getString(json, "cc_email"))
        // Absent radar settings give empty ones, never null.
        response.setRadarSettings(nested(json, "radar", RadarSettings::class.java) ?: RadarSettings())
        response.setCodeInfo(nested(json, "code_info", CodeInfo::class.java))
        response.setPreauthorizationRide(nested(json, "preauthorization_ride", PreauthorizationRide::class.java))
        response.setOrderForSomeoneElseResponse(
            nested(json, "order_for_someone_else", OrderForSomeoneElseResponse::class.java)
        )
        response.setErrorDialogContent(nested(json, "error_dialog_content", ErrorDialogContent::class.java))
        return response
    }

    override fun parseEmpty(json: JSONObject): Any? = parseError(json)

    /**
     * The error of a rejected order; null when the body has neither a code nor a message.
     */
    fun parseError(json: JSONObject): ApiError? {
        if (!json.has("rc") && !json.has("error")) {
            return null
        }
        val response = CreateOrderResponse()
        response.errorCode = getIntOrZero(json, "rc")
        response.errorMessage = getString(json, "error")
        response.setOldRc(getIntOrZero(json, "rc"))
        response.setErrorMsg(getString(json, "error"))
        // 0 stands for a response that omits "rejected".
        response.setRejectType(getIntOrDefault(json, "rejected", 0))
        if (json.has("outstanding_balance")) {
            // The balance parser reads the whole response object, as for the pay-debt response.
            response.setOutstandingBalance(OutstandingBalanceParser().parse(json))
        }
        response.setErrorDialogContent(nested(json, "error_dialog_content", ErrorDialogContent::class.java))
        return response
    }

    private fun <T> nested(json: JSONObject, key: String, type: Class<T>): T? {
        val value = json.optJSONObject(key) ?: return null
        return gson.fromJson(value.toString(), type)
    }
}
