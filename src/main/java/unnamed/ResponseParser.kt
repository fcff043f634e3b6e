/*
 * Turns a root JSONObject into an ApiResponse by writing it back to text and letting Gson map it.
 * An empty body, or a JSONException while parsing, yields a fresh ApiResponse.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class ResponseParser() : JsonResponseParser4() {
    @Throws(JSONException::class, ApiException::class)
    override fun parseEmpty(rootJsonObject: JSONObject?): Any {
        return ApiResponse()
    }

    @Throws(JSONException::class, ApiException::class)
    override fun parse(rootJsonObject: JSONObject?): ApiResponse? {
        return try {
            Gson().fromJson(rootJsonObject.toString(), ApiResponse::class.java)
        } catch (e: JSONException) {
            ApiResponse()
        }
    }
}
