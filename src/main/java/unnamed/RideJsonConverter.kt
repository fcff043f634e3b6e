/*
 * Turns a JSON object into a UserInfo using Gson, and returns a default UserInfo for empty input
 * or when parsing throws JSONException.
 */
package unnamed

import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class RideJsonConverter : JsonResponseParser<UserInfo?>() {

    override fun parseEmpty(json: JSONObject?): UserInfo {
        return UserInfo()
    }

    override fun parse(json: JSONObject?): UserInfo? {
        try {
            val gson = Gson()
            return gson.fromJson(json.toString(), UserInfo::class.java)
        } catch (e: JSONException) {

        }
        // A default UserInfo is returned only after a caught JSONException; a successful parse
        // returns at the line above.
        return UserInfo()
    }
}
