/*
 * Reads a car class from the object under the "class" key and passes it to CarClassParser. An
 * empty response always gives null. parse catches every exception and also returns null, so a bad
 * payload looks the same as a missing one.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.CarClass
import org.json.JSONException
import org.json.JSONObject

class CarClassParser2 : JsonResponseParser4() {
    @Throws(JSONException::class, ApiException::class)
    override fun parseEmpty(json: JSONObject?): Any? {
        // Always returns null
        return null
    }

    @Throws(JSONException::class, ApiException::class)
    override fun parse(json: JSONObject?): CarClass? {
        try {
            // A missing key and an explicit JSON null are both treated as no car class.
            if (json != null && json.has("class") && !json.isNull("class")) {
                val carClassParser = CarClassParser()
                return carClassParser.parseCarClass(json.getJSONObject("class"))
            }
        } catch (e: Exception) {
            // Parse failures fall through to null
        }
        return null
    }
}
