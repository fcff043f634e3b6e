package unnamed

import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.settings.AvailableCarClassesMedia
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import org.json.JSONException
import org.json.JSONObject

/**
 * Reads the division availability answer: "divisions" (car classes; entries that do not parse
 * are dropped), "private_default_division_id", "business_default_division_id" and the optional
 * "available_car_classes_media".
 */
class DivisionAvailabilityParser : JsonResponseParser<DivisionAvailabilityResponse>() {

    @Throws(JSONException::class, ApiException::class)
    override fun parse(jsonObject: JSONObject): DivisionAvailabilityResponse {
        val response = DivisionAvailabilityResponse()
        val carClassParser = CarClassParser()
        response.carClasses = parseNonNullList(jsonObject, "divisions") { element ->
            carClassParser.parseCarClass(element as JSONObject)
        }
        response.defaultPrivateClassId = getIntOrZero(jsonObject, "private_default_division_id")
        response.defaultBusinessClassId = getIntOrZero(jsonObject, "business_default_division_id")
        optJsonObject(jsonObject, "available_car_classes_media")?.let {
            // snake_case keys, as the settings parser reads its nested objects.
            response.availableCarClassesMedia = GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
                .fromJson(it.toString(), AvailableCarClassesMedia::class.java)
        }
        return response
    }

    /**
     * An empty answer has no divisions.
     */
    @Throws(JSONException::class, ApiException::class)
    override fun parseEmpty(jsonObject: JSONObject) = null
}
