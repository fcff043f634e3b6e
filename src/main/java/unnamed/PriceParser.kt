package unnamed

import com.google.gson.Gson
import org.json.JSONObject

/**
 * Reads the price part of one "classes_with_prices" element of the aggregated response (its
 * price_options, fleets, is_meter_pricing and price_communication_enabled keys); the same element
 * also holds the class, which CarClassParser reads.
 */
class PriceParser {

    /** Null when the element carries no price options and no fleets. */
    fun parse(json: JSONObject): CarClassPriceInfo? {
        if (!json.has("price_options") && !json.has("fleets")) return null
        return Gson().fromJson(json.toString(), CarClassPriceInfo::class.java)
    }
}
