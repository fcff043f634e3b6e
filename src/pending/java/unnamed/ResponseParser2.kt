/*
 * Turns JSON objects into ApiResponse3 or PaymentMethodResponse3 objects via Gson, with
 * DateDeserializer handling Date fields.
 */
package unnamed

import com.veldevia.android.legacy.api.parsers.DateDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONException
import org.json.JSONObject
import java.util.Date

class ResponseParser2 : JsonResponseParser<ApiResponse3?>() {

    /**
     * An empty object yields null rather than an empty ApiResponse3.
     */
    override fun parseEmpty(obj: JSONObject): ApiResponse3? {
        return null
    }

    override fun parse(obj: JSONObject): ApiResponse3 {
        // Built before parsing so it can be returned from the catch.
        val emptyResponse = ApiResponse3()
        return try {
            // A new Gson with the Date adapter is created on every call.
            val gson: Gson = GsonBuilder().registerTypeAdapter(
                Date::class.java,
                DateDeserializer()
            ).create()
            // Gson reads the JSON text that obj.toString() produces.
            gson.fromJson(obj.toString(), ApiResponse3::class.java)
        } catch (e: JSONException) {
            // On JSONException the caller gets the blank ApiResponse3, not null.
            emptyResponse
        }
    }

    /**
     * Uses the same Gson setup as parse, but on JSONException it returns null instead of an empty
     * object.
     */
    fun parseOrNull(obj: JSONObject?): PaymentMethodResponse3? {
        return try {
            val gson: Gson = GsonBuilder().registerTypeAdapter(
                Date::class.java,
                DateDeserializer()
            ).create()
            gson.fromJson(obj.toString(), PaymentMethodResponse3::class.java)
        } catch (e: JSONException) {
            null
        }
    }
}
