/*
 * Maps a places search response, read through its status and results keys, onto SearchResultsType.
 * When the status is OK and results is non-empty, GeocodePlacesParser builds a filled list. All
 * other cases return an empty list: code 666 marks an over-query-limit status, 500 marks no usable
 * result, and 501 with a localized message follows a logged JSONException. Without a status key,
 * the empty list carries no error at all.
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
import unnamed.GeocodePlacesParser
import unnamed.Logger
import unnamed.NetworkDemandConstants

@StabilityInferred(parameters = 0)
class GeocodePlacesSearchTypeAdapter(
    var searchConfiguration: SearchConfiguration
) : JsonDeserializer<SearchResultsType> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): SearchResultsType {
        val jsonString = json.toString()
        // Parsing happens before the try, so non-object text throws JSONException out of
        // deserialize rather than producing the 501 result.
        val jsonObject = JSONObject(jsonString)
        try {
            Logger.log(
                NetworkDemandConstants.networkDemandType,
                "parsing by  GeocodePlacesSearchTypeAdapter"
            )

            if (jsonObject.has(STATUS_KEY)) {
                // A missing results key makes getJSONArray throw, which leads to the 501 result
                // even though the status was read.
                val jsonArray = jsonObject.getJSONArray(RESULTS_KEY)
                // Case is ignored, so "ok" matches. An OK status with "results":[] still fails the
                // length test and returns code 500.
                if (OK_RESPONSE.equals(jsonObject.getString(STATUS_KEY), ignoreCase = true) &&
                    jsonArray != null && jsonArray.length() > 0
                ) {
                    val geocodes = GeocodePlacesParser(searchConfiguration).parse(jsonObject) as ArrayList<Geocode>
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
                    // The 666 and 500 results both carry status code 200, while the 501 result in
                    // the catch sets none.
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
                "error while parsing within type adapter : GeocodePlacesSearchTypeAdapter",
                "for json " + jsonString + " , json error: " + e.message
            )
            val errorMessage: String = GettApplication.getAppContext().getString(
                R.string.general_pop_up_dialog_body_error
            )
            response.setApiException(ApiException(501, errorMessage, null))
            return response
        }

        // Only bodies without a status key get here, and they receive an empty list with no
        // ApiException.
        val geocodes = ArrayList<Geocode>()
        val geocodeListHolder = GeocodeListHolder(geocodes)
        return SearchResultsType.EmptyList(geocodeListHolder)

    }

    private companion object {
        const val STATUS_KEY = "status"
        const val RESULTS_KEY = "results"
        const val OK_RESPONSE = "OK"
        const val OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT"
    }
}
