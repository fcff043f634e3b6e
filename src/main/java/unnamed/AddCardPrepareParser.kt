/*
 * Turns the JSON response for preparing to add a card into a GatewayRequestParams, or returns null
 * when the response has no "gateways" object. parse fills a GatewayConfigs from the optional
 * payments_os and bridger_pay entries. It then adds the required gateway names, the request id,
 * the add timeout and an optional numeric rc. parseEmpty returns null for any input.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.redesign.ui.creditcard.model.bridgerpay.BridgerPay
import org.json.JSONException
import org.json.JSONObject

class AddCardPrepareParser : JsonResponseParser4() {

    @Throws(JSONException::class, ApiException::class)
    override fun parse(obj: JSONObject): Any? {
        // When "gateways" is absent, parse returns before logging and before building anything, so
        // a response holding only rc or request_id gives null.
        if (!obj.has("gateways")) {
            return null
        }
        Logger.log("add credit card prepare response : $obj")

        val params = GatewayRequestParams()
        val gatewaysObject = obj.getJSONObject("gateways")

        val gateways = GatewayConfigs()
        // The empty object is only a starting value; each gateway branch replaces it before
        // reading, and nothing reads it after both branches.
        var child: JSONObject = JSONObject()

        if (gatewaysObject.has("payments_os")) {
            child = gatewaysObject.getJSONObject("payments_os")
            val config = PaymentsOsConfig()
            config.setPublicKey(getString(child, "public_key"))
            config.setAppId(getString(child, "app_id"))
            config.setEnv(getString(child, "env"))
            config.setTimeout(getLongOrZero(child, "timeout"))
            gateways.setPaymentsOs(config)
        }
        if (gatewaysObject.has("bridger_pay")) {
            child = gatewaysObject.getJSONObject("bridger_pay")
            val publicKey = getString(child, "public_key")
            val customerReference = getString(child, "customer_reference")
            val tokenizationURL = getString(child, "tokenization_url")

            // Each value is force-unwrapped, so if getString gives null for any of these three
            // keys, this throws NullPointerException instead of leaving bridger_pay out.
            gateways.setBridgerPay(BridgerPay(
                tokenizationURL!!,
                publicKey!!,
                customerReference!!
            ))
        }

        params.gateways = gateways
        if (obj.has("required_gateways")) {
            val array = obj.getJSONArray("required_gateways")
            // Keeps array order; for example, ["payments_os","bridger_pay"] becomes a two-element
            // list, and an absent key leaves requiredGateways as it was.
            params.requiredGateways = (0 until array.length()).map { i -> array.getString(i) }
        }
        params.requestId = getStringOrDefault(obj, "request_id", "")
        params.timeout = getLongOrZero(obj, "add_timeout")
        if (obj.has("rc")) {
            val rc = getString(obj, "rc")
            // rc arrives as text; a non-numeric value throws NumberFormatException, and an absent
            // rc leaves the result code (errorCode, the rc of ApiError) unset.
            params.errorCode = rc.toInt()
        }
        return params
    }

    @Throws(JSONException::class, ApiException::class)
    override fun parseEmpty(obj: JSONObject): Any? {
        // Always returns null and ignores obj.
        return null
    }

}
