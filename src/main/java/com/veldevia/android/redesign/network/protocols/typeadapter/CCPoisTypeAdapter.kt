/*
 * Turns a point-of-interest search response into a SearchResultsType for Gson. An empty JSON
 * object gives an empty list. Any other object goes to GeocodeParser2 and comes back wrapped as a
 * filled list. A JSONException raised while parsing is logged and turned into an empty list
 * carrying an ApiException with code 501 and a localized error text, so that case returns a result
 * rather than throwing.
 */
package com.veldevia.android.redesign.network.protocols.typeadapter

import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.Geocode
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.model.streamdataholders.SearchResultsType
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import org.json.JSONException
import org.json.JSONObject
import unnamed.GeocodeListHolder
import unnamed.GeocodeParser2
import unnamed.Logger
import unnamed.NetworkDemandConstants

@StabilityInferred(parameters = 0)
class CCPoisTypeAdapter(
    var searchConfiguration: SearchConfiguration?
) : JsonDeserializer<SearchResultsType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SearchResultsType {
        // This is built before the try, so text that is not a JSON object throws to the caller
        // instead of reaching the 501 result below.
        val jsonObject = JSONObject(json.toString())
        try {
            Logger.log(
                NetworkDemandConstants.networkDemandType,
                "parsing by  CCPoisTypeAdapter"
            )
            val parser = GeocodeParser2(searchConfiguration)
            // An input of {} returns an EmptyList with no ApiException attached, unlike the catch
            // path.
            if (jsonObject.length() == 0) {
                val geocodes = ArrayList<Geocode>()
                val geocodeListHolder = GeocodeListHolder(geocodes)
                return SearchResultsType.EmptyList(geocodeListHolder)
            }

            // Any object with at least one key returns FilledList, even when the parser yields no
            // geocodes. Only JSONException is caught, so a failed cast propagates.
            val geocodes = parser.parse(jsonObject) as ArrayList<Geocode>

            val geocodeListHolder = GeocodeListHolder(geocodes)
            return SearchResultsType.FilledList(geocodeListHolder)
        } catch (e: JSONException) {
            val geocodes = ArrayList<Geocode>()
            val geocodeListHolder = GeocodeListHolder(geocodes)
            val response = SearchResultsType.EmptyList(geocodeListHolder)
            Logger.reportError(
                "error while parsing within type adapter : CCPoisTypeAdapter",
                "for json " + jsonObject + " , json error: " + e.message
            )
            val errorMessage: String = GettApplication.getAppContext().getString(
                R.string.general_pop_up_dialog_body_error
            )
            response.setApiException(ApiException(501, errorMessage, null))
            return response
        }
    }
}
