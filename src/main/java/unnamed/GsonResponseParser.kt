/*
 * Turns a JSON response into an ObTexts by writing the JSONObject back to text and letting Gson
 * map its fields. The empty-response path returns null.
 */
package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class GsonResponseParser4 : JsonResponseParser4() {
    @Throws(JSONException::class, ApiException::class)
    override fun parse(obj: JSONObject): ObTexts? {
        val wd: ObTexts = ObTexts()
        return try {
            val gson: Gson = Gson()
            val value: ObTexts = gson.fromJson(obj.toString(), ObTexts::class.java)
            value
        } catch (e: JSONException) {
            wd
        }
    }

    @Throws(JSONException::class, ApiException::class)
    public override fun parseEmpty(obj: JSONObject): Any? {
        return null
    }
}
