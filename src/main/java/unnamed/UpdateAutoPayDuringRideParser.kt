package unnamed

import com.veldevia.android.redesign.model.response.UpdateAutoPayDuringRideResponse
import org.json.JSONObject

/**
 * Reads the server's answer to switching auto-pay during a ride: its result code ("rc"), and on
 * failure the error text ("error") and the whole body.
 */
class UpdateAutoPayDuringRideParser {

    fun parse(json: JSONObject): UpdateAutoPayDuringRideResponse =
        UpdateAutoPayDuringRideResponse().apply {
            errorCode = json.optInt("rc", 0)
        }

    fun parseError(json: JSONObject): UpdateAutoPayDuringRideResponse =
        UpdateAutoPayDuringRideResponse().apply {
            errorCode = json.optInt("rc", 0)
            val error = if (json.isNull("error")) null else json.optString("error")
            errorMessage = error
            errorMsg = error
            errorBody = json.toString()
        }
}
