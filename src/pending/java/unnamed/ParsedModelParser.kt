/*
 * Turns a JSON response into a ParsedModel by handing its text to Gson; the optional part is never
 * parsed.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

class ParsedModelParser : JsonResponseParser() {
    @Throws(JSONException::class, ApiException::class)
    override fun parseResponse(obj: JSONObject): ParsedModel? {
        val obm = ParsedModel()
        return try {
            Gson().fromJson(obj.toString(), ParsedModel::class.java)
        } catch (err: JSONException) {
            // A JSONException yields the blank ParsedModel made above instead of null.
            obm
        }
    }

    @Throws(JSONException::class, ApiException::class)
    override fun parseOptional(obj: JSONObject): Any? {
        return null
    }

}
