/*
 * Maps a JSON object to JsonResponse by passing its string form to Gson. A JSONException gives an
 * empty JsonResponse, and defaultValue also returns an empty one.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class JsonResponseParser5 :
    JsonResponseParser4() {

    @Throws(JSONException::class, ApiException::class)
    override fun parse(data: JSONObject?): JsonResponse? =
        try {
            Gson().fromJson(data.toString(), JsonResponse::class.java)
        } catch (e: JSONException) {
            JsonResponse()
        }

    @Throws(JSONException::class, ApiException::class)
    override fun defaultValue(data: JSONObject?): Any? = JsonResponse()
}
