package unnamed

import com.google.gson.GsonBuilder
import org.json.JSONObject

/**
 * Reads one element of the aggregated response's "routes" array (uuid, provider, polyline,
 * scheduled_at, distance, duration, their units and selected_route).
 */
class RouteParser {

    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()

    /** Null when the element cannot be read as a route. */
    fun parse(json: JSONObject): AggregatedResponse.Route? =
        try {
            gson.fromJson(json.toString(), AggregatedResponse.Route::class.java)
        } catch (e: RuntimeException) {
            Logger.info("route not parsed: ${e.message}")
            null
        }
}
