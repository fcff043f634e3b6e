/*
 * Maps an autocomplete response, read through its status and predictions keys, onto
 * SearchResultsType. When the status is OK and predictions is non-empty, JsonResponseGeocodeParser
 * builds a filled list. Every other outcome is an empty list tagged by an ApiException: 666 for an
 * over-query-limit status, 500 for no result, and 501 with a localized text when a JSONException
 * occurs. A body with no status key returns an untagged empty list.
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
import unnamed.JsonResponseGeocodeParser
import unnamed.Logger
import unnamed.NetworkDemandConstants

@StabilityInferred(parameters = 0)
class GeocodeAutocompleteSearchTypeAdapter(
    var searchConfiguration: SearchConfiguration
) : JsonDeserializer<SearchResultsType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SearchResultsType {
        val jsonString = json.toString()
        // This is created outside the try, so text that is not a JSON object throws to the caller
        // instead of returning the 501 result.
        val jsonObject = JSONObject(jsonString)
        try {
            Logger.log(
                NetworkDemandConstants.networkDemandType,
                "parsing by  GeocodeAutocompleteSearchTypeAdapter"
            )

            if (jsonObject.has(STATUS_KEY)) {
                // getJSONArray throws when predictions is absent, so a body that has a status but
                // no predictions takes the 501 path.
                val jsonArray = jsonObject.getJSONArray("predictions")
                // The status match ignores case, so "ok" also counts.
                // {"status":"OK","predictions":[]} fails the length check and ends with code 500.
                if (OK_RESPONSE.equals(jsonObject.getString(STATUS_KEY), ignoreCase = true) &&
                    jsonArray != null && jsonArray.length() > 0
                ) {
                    val geocodes = JsonResponseGeocodeParser(searchConfiguration).parse(jsonObject) as ArrayList<Geocode>
                    val geocodeListHolder = GeocodeListHolder(geocodes)
                    return SearchResultsType.FilledList(geocodeListHolder)
                }

                val geocodes = ArrayList<Geocode>()
                val geocodeListHolder = GeocodeListHolder(geocodes)
                val response = SearchResultsType.EmptyList(geocodeListHolder)
                if (OVER_QUERY_LIMIT.equals(
                        jsonObject.getString(STATUS_KEY),
                        ignoreCase = true
                    )
                ) {
                    // Both the 666 and 500 results set status code 200 next to the ApiException.
                    // The 501 path below sets no status code.
                    response.setStatusCode(200)
                    response.setApiException(ApiException(666, "over query limit", null))
                    return response
                }

                response.setStatusCode(200)
                response.setApiException(ApiException(500, "no result", null))
                return response
            }

        } catch (e: JSONException) {
            val geocodes = ArrayList<Geocode>()
            val geocodeListHolder = GeocodeListHolder(geocodes)
            val response = SearchResultsType.EmptyList(geocodeListHolder)
            Logger.reportError(
                "error while parsing within type adapter : GeocodeAutocompleteSearchTypeAdapter",
                "for json " + jsonString + " , json error: " + e.message
            )
            val errorMessage: String = GettApplication.getAppContext().getString(
                R.string.general_pop_up_dialog_body_error
            )
            response.setApiException(ApiException(501, errorMessage, null))
            return response
        }

        // Reached only when the status key is absent. This empty list carries no ApiException.
        val geocodes = ArrayList<Geocode>()
        val geocodeListHolder = GeocodeListHolder(geocodes)
        return SearchResultsType.EmptyList(geocodeListHolder)

    }

    private companion object {
        const val STATUS_KEY = "status"
        const val OK_RESPONSE = "OK"
        const val OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT"
    }
}
