/*
 * Turns a JSON response into a ConnectWithCodeStrings by handing the object's text to Gson,
 * filling in the parse hooks of the shared parser base class.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class JsonResponseParser2 : JsonResponseParser4() {
    @Throws(JSONException::class, ApiException::class)
    override fun parse(json: JSONObject?): ConnectWithCodeStrings? {
        return try {
            // A JSONException raised here yields an empty ConnectWithCodeStrings instead of
            // propagating.
            Gson().fromJson<ConnectWithCodeStrings>(
                json.toString(),
                ConnectWithCodeStrings::class.java
            )
        } catch (e: JSONException) {
            ConnectWithCodeStrings()
        }
    }

    @Throws(JSONException::class, ApiException::class)
    override fun parseEmpty(json: JSONObject?): ConnectWithCodeStrings {
        // The input is ignored and a fresh default instance is returned.
        return ConnectWithCodeStrings()
    }
}
