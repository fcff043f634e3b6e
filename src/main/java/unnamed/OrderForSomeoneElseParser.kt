/*
 * Parses a JSON object into an OrderForSomeoneElseResponse.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.OrderForSomeoneElseResponse
import org.json.JSONException
import org.json.JSONObject

class OrderForSomeoneElseParser : JsonResponseParser<OrderForSomeoneElseResponse>() {
	@Throws(JSONException::class, ApiException::class)
	override fun parse(obj: JSONObject): OrderForSomeoneElseResponse {
		val orderForSomeoneElseResponse = OrderForSomeoneElseResponse()
		// The url and tracking_id fields are read through the inherited getString helper, which
		// decides how missing keys are handled.
		orderForSomeoneElseResponse.url = getString(obj, "url")
		orderForSomeoneElseResponse.trackingId = getString(obj, "tracking_id")
		return orderForSomeoneElseResponse
	}

	/**
	 * parseEmpty returns null whatever obj holds.
	 */
	@Throws(JSONException::class, ApiException::class)
	override fun parseEmpty(obj: JSONObject): Any? = null

}
