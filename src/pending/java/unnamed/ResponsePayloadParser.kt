/*
 * Parses a JSON response into a ResponsePayload with Gson.
 */
package unnamed

import com.google.gson.Gson

import org.json.JSONException
import org.json.JSONObject

class ResponsePayloadParser : JsonResponseParser4() {
    override fun parse(response: JSONObject?): ResponsePayload? {
        return try {
            // A null response is converted with toString() first, so Gson receives the text
            // "null".
            Gson().fromJson(
                response.toString(),
                ResponsePayload::class.java
            )
        } catch (e: JSONException) {
            ResponsePayload()
        }
    }

    /**
     * Ignores the response and always returns an empty ResponsePayload.
     */
    override fun createDefault(response: JSONObject?): Any {
        return ResponsePayload()
    }
}
