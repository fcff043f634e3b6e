/*
 * Turns a JSON object into a RideRequest with Gson, and gives null when parsing throws or isValid
 * rejects the result.
 */
package unnamed

import com.veldevia.android.redesign.model.riderequest.RideRequest
import com.google.gson.Gson
import org.json.JSONObject

class RideRequestParser : JsonResponseParser4() {

    override fun parseEmpty(model: JSONObject?): Any? = null

    override fun parse(model: JSONObject?): RideRequest? = try {
        // A null model becomes the text "null", which Gson reads as null; isValid then throws and
        // the catch returns null.
        Gson().fromJson(model.toString(), RideRequest::class.java)
            .takeIf { it.isValid() }
    } catch (e: Exception) {
        null
    }

}
